/*
 * Wraps a native template that holds a list of NERecord objects, using functions bound by JNA from
 * the biometrics library. A template is created empty with a record capacity, or by parsing
 * serialized bytes from an NBuffer or a ByteBuffer. Static helpers check, count records in, or
 * measure serialized data without building an object. Each public method passes the native status
 * code to NResult.check and reads its result from a by-reference holder. RecordCollection maps the
 * generic collection operations onto the template's record functions, and its handle comes from
 * the owning template.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.NativeSizeArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Public constructors create a new native handle and take ownership of it. Handles wrapped by the
 * factory registered below are not owned by the wrapper.
 */
public final class NETemplate extends NObject implements Cloneable {

	public static final int MAX_RECORD_COUNT = 255;
	/**
	 * Option bit for the options argument of the NBuffer constructor, which forwards it unchanged
	 * as the native flags value.
	 */
	public static final int PROCESS_FIRST_RECORD_ONLY = 0x00000100;

	/**
	 * Built once in the private constructor, so every construction path, including wrapping by the
	 * factory, ends with a collection bound to this template.
	 */
	private RecordCollection records;

	static {
		// Binds every native method declared in this class to the library named by
		// NBiometrics.NATIVE_LIBRARY; no native call here can succeed before this runs.
		Native.register(NETemplate.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type with a factory that wraps handles as NETemplate; NTemplate and
		// NERecord are registered along with it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return NETemplateTypeOf(ref);
			}
		}, NETemplate.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NETemplate(handle, false);
			}
		}, NTemplate.class, NERecord.class);
	}

	/**
	 * Delegates with 0, which reaches the native create call as a record capacity of zero.
	 */
	public NETemplate() {
		this(0);
	}

	/**
	 * The argument is passed to NETemplateCreateEx as its recordCapacity parameter, not as a count
	 * of records to add.
	 */
	public NETemplate(int numberofRecords) {
		this(create(numberofRecords), true);
	}

	/**
	 * Same as the two-argument form with options 0.
	 */
	public NETemplate(NBuffer buffer) {
		this(create(buffer, 0), true);
	}

	public NETemplate(NBuffer buffer, int options) {
		this(create(buffer, options), true);
	}

	/**
	 * The factory passes false so the wrapper does not own the handle; public constructors pass
	 * true.
	 */
	private NETemplate(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
		records = new RecordCollection(this);
	}

	/**
	 * On return the buffer's position has moved past the bytes the native parser consumed; see the
	 * ByteBuffer create overload.
	 */
	public NETemplate(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	/**
	 * Each size is copied into a native size array, whose length is passed as the record count.
	 * For example, {100, 200} gives a two-element array and a count of 2. The finally block
	 * disposes that array even when NResult.check throws. The native size_t result is narrowed to
	 * int.
	 */
	public static int calculateSize(int[] sizes) {
		NativeSizeByReference result = new NativeSizeByReference();
		NativeSizeArray nSizes = new NativeSizeArray(sizes, true);
		try {
			NResult.check(NETemplateCalculateSize(nSizes.length(), nSizes, result));
			return result.getValue().intValue();
		} finally {
			nSizes.dispose();
		}
	}

	/**
	 * An invalid buffer makes NResult.check throw; a null buffer is rejected first with a
	 * NullPointerException naming the parameter.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NResult.check(NETemplateCheckN(buffer.getHandle()));
	}

	/**
	 * Only the bytes between position and limit are passed, and the buffer's position is left
	 * unchanged.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NResult.check(NETemplateCheck(buffer, new NativeSize(buffer.remaining())));
	}

	private static HNObject create(int numberOfRecords) {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NETemplateCreateEx(numberOfRecords, ref));
		return ref.getValue();
	}

	/**
	 * The native call also reports how many bytes it consumed in refSize, but this overload
	 * returns only the handle.
	 */
	private static HNObject create(NBuffer buffer, int options) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NativeSizeByReference refSize = new NativeSizeByReference();
		NResult.check(NETemplateCreateFromMemoryN(buffer.getHandle(), options, refSize, refHandle));
		return refHandle.getValue();
	}

	/**
	 * Only the bytes from position to limit are offered to the parser.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NativeSizeByReference refSize = new NativeSizeByReference();
		try {
			// The final argument of 0 sets no flags, so no options can be passed through this
			// path.
			NResult.check(NETemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, refSize, refHandle));
			return refHandle.getValue();
		} finally {
			// Move the buffer past the bytes read by the native call.
			int position = buffer.position();
			((Buffer) buffer).position(refSize.getValue().intValue() + position);
		}
	}

	/**
	 * Reads the record count from serialized data without creating a template object.
	 */
	public static int getRecordCount(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference result = new IntByReference();
		NResult.check(NETemplateGetRecordCountMemN(buffer.getHandle(), result));
		return result.getValue();
	}

	/**
	 * Only the bytes between position and limit are examined, and the position does not change.
	 */
	public static int getRecordCount(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference result = new IntByReference();
		NResult.check(NETemplateGetRecordCountMem(buffer, new NativeSize(buffer.remaining()), result));
		return result.getValue();
	}

	/**
	 * Reads the serialized template size from the data. The native size_t value is narrowed to
	 * int.
	 */
	public static int getSize(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NETemplateGetSizeMemN(buffer.getHandle(), result));
		return result.getValue().intValue();
	}

	public static int getSize(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NETemplateGetSizeMem(buffer, new NativeSize(buffer.remaining()), result));
		return result.getValue().intValue();
	}

	/**
	 * If fromHandle throws, handle is still set and the finally block releases it. On success it
	 * is cleared first, so the returned NType keeps its reference.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NETemplateTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns the same live collection on every call. Reads and writes go straight to the native
	 * template through RecordCollection.
	 */
	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * The non-private declarations other than NETemplateTypeOf are the ones RecordCollection
	 * calls.
	 */
	static native int NETemplateAddRecordEx(HNObject handle, HNObject record, IntByReference index);
	private static native int NETemplateCalculateSize(int recordCount, NativeSizeArray recordSizes, NativeSizeByReference size);
	private static native int NETemplateCheck(ByteBuffer buffer, NativeSize bufferSize);
	private static native int NETemplateCheckN(HNObject buffer);
	static native int NETemplateClearRecords(HNObject handle);
	private static native int NETemplateCreateEx(int recordCapacity, HNObjectByReference handle);
	private static native int NETemplateCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference size, HNObjectByReference handle);
	private static native int NETemplateCreateFromMemoryN(HNObject buffer, int flags, NativeSizeByReference size, HNObjectByReference handle);
	static native int NETemplateGetRecordCapacity(HNObject handle, IntByReference capacity);
	static native int NETemplateGetRecordCount(HNObject handle, IntByReference count);
	private static native int NETemplateGetRecordCountMem(ByteBuffer buffer, NativeSize bufferSize, IntByReference count);
	private static native int NETemplateGetRecordCountMemN(HNObject buffer, IntByReference count);
	static native int NETemplateGetRecordEx(HNObject handle, int index, HNObjectByReference record);
	private static native int NETemplateGetSizeMem(ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference size);
	private static native int NETemplateGetSizeMemN(HNObject buffer, NativeSizeByReference size);
	static native int NETemplateInsertRecord(HNObject handle, int index, HNObject record);
	static native int NETemplateRemoveRecord(HNObject handle, int index);
	static native int NETemplateSetRecord(HNObject handle, int index, HNObject record);
	static native int NETemplateSetRecordCapacity(HNObject handle, int capacity);
	static native int NETemplateTypeOf(HNObjectByReference typeHandle);

	/**
	 * Adapts NObjectCollection to the template's native record list. Change notifications, bulk
	 * reads, range removal, removal by item and the object-to-collection transform are not
	 * provided and throw UnsupportedOperationException.
	 */
	public static final class RecordCollection extends NObjectCollection<NERecord> {

		RecordCollection(NETemplate owner) {
			super(NERecord.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Adding at an index is done as a native insert at that index.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			return NETemplate.NETemplateInsertRecord(handle, index, item);
		}

		/**
		 * Appends the record, and the native side reports the index it received.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			return NETemplate.NETemplateAddRecordEx(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NETemplate.NETemplateClearRecords(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NERecord> buff, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NETemplate.NETemplateGetRecordCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NETemplate.NETemplateGetRecordEx(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NETemplate.NETemplateRemoveRecord(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NETemplate.NETemplateSetRecordCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return NETemplate.NETemplateSetRecord(handle, index, item);
		}

		/**
		 * The collection's size is the template's current record count, not its capacity.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NETemplate.NETemplateGetRecordCount(handle, size);
		}
	}

}
