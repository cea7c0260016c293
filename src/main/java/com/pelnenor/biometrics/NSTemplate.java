/*
 * Wraps a native template that holds a list of records, following the same pattern as the record
 * wrapper. Static methods inspect serialized bytes in an NBuffer or a ByteBuffer, constructors
 * create or parse a native template, and every native status is passed to NResult.check. Records
 * inside a live template are reached through RecordCollection, an NObjectCollection whose hooks
 * route each collection operation to a template native call on the owning template's handle.
 * Operations without a native counterpart there throw UnsupportedOperationException.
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
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class NSTemplate extends NObject implements Cloneable {

	static {
		// Binds this class's native methods to the biometrics library via JNA direct mapping
		// before any of them can be called.
		Native.register(NSTemplate.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the template type with NTypeMap, naming NTemplate and NSRecord as the further
		// classes in this call.
		NTypeMap.add(new NSTemplateNativeTypeOf(), NSTemplate.class, new NSTemplateFromHandle(), NTemplate.class, NSRecord.class);
	}

	public static final int PROCESS_FIRST_RECORD_ONLY = 0x100;
	/**
	 * 0xFF is 255.
	 */
	public static final int MAX_RECORD_COUNT = 0xFF;

	static native int NSTemplateAddRecordEx(HNObject template, HNObject record, IntByReference index);

	private static native int NSTemplateCalculateSize(int count, NativeSizeArray sizes, NativeSizeByReference size);

	private static native int NSTemplateCheck(ByteBuffer buffer, NativeSize bufferSize);

	private static native int NSTemplateCheckN(HNObject buffer);

	static native int NSTemplateClearRecords(HNObject template);

	private static native int NSTemplateCreateEx(int options, HNObjectByReference template);

	private static native int NSTemplateCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int options, NativeSizeByReference length, HNObjectByReference template);

	private static native int NSTemplateCreateFromMemoryN(HNObject buffer, int options, NativeSizeByReference length, HNObjectByReference template);

	static native int NSTemplateGetRecordCapacity(HNObject template, IntByReference capacity);

	static native int NSTemplateGetRecordCount(HNObject template, IntByReference count);

	private static native int NSTemplateGetRecordCountMem(ByteBuffer buffer, NativeSize bufferSize, IntByReference count);

	private static native int NSTemplateGetRecordCountMemN(HNObject hbuffer, IntByReference count);

	static native int NSTemplateGetRecordEx(HNObject template, int index, HNObjectByReference record);

	private static native int NSTemplateGetSizeMem(ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference size);

	private static native int NSTemplateGetSizeMemN(HNObject buffer, NativeSizeByReference size);

	static native int NSTemplateInsertRecord(HNObject template, int index, HNObject record);

	static native int NSTemplateRemoveRecord(HNObject template, int index);

	static native int NSTemplateSetRecord(HNObject template, int index, HNObject record);

	static native int NSTemplateSetRecordCapacity(HNObject template, int capacity);

	static native int NSTemplateTypeOf(HNObjectByReference nType);

	/**
	 * Computes the serialized size of a template holding records of the given sizes. The int array
	 * is converted into a native size array, whose element count is passed as the record count;
	 * for {100, 200} the count passed is 2. The array is disposed in finally, so it is released
	 * even when the status check throws.
	 */
	public static int calculateSize(int[] recordSizes) {
		NativeSizeByReference size = new NativeSizeByReference();
		NativeSizeArray recordLengths = new NativeSizeArray(recordSizes, true);
		try {
			NResult.check(NSTemplateCalculateSize(recordLengths.length(), recordLengths, size));
			return size.getValue().intValue();
		} finally {
			recordLengths.dispose();
		}
	}

	/**
	 * Validates a serialized template. The ByteBuffer overload sizes the input as remaining() and
	 * leaves the position where it was.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(NSTemplateCheckN(buffer.getHandle()));
	}

	public static void check(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(NSTemplateCheck(buffer, new NativeSize(buffer.remaining())));
	}

	/**
	 * Creates an empty template with the given options and returns the raw handle for NObject.
	 */
	private static HNObject create(int options) {
		HNObjectByReference template = new HNObjectByReference();
		NResult.check(NSTemplateCreateEx(options, template));
		return template.getValue();
	}

	/**
	 * Parses a template from an NBuffer. Unlike the ByteBuffer path, options come from the caller
	 * and no position is advanced.
	 */
	private static HNObject create(NBuffer buffer, int options) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference hTemplate = new HNObjectByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		NResult.check(NSTemplateCreateFromMemoryN(buffer.getHandle(), options, length, hTemplate));
		return hTemplate.getValue();
	}

	/**
	 * Options are fixed at 0 here. The finally block advances the position by the consumed length
	 * even if the status check throws; for example, position 0 and a 300-byte template leave
	 * position 300. The Buffer cast binds position(int) to the Buffer method.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference hTemplate = new HNObjectByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		try {
			NResult.check(NSTemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, length, hTemplate));
			return hTemplate.getValue();
		} finally {
			// Move the buffer past the bytes consumed by the native reader
			int position = buffer.position();
			((Buffer) buffer).position(position + length.getValue().intValue());
		}
	}

	/**
	 * Counts the records in serialized bytes without building a template object. The ByteBuffer
	 * overload uses remaining() as the size.
	 */
	public static int getRecordCount(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		IntByReference count = new IntByReference();
		NResult.check(NSTemplateGetRecordCountMemN(buffer.getHandle(), count));
		return count.getValue();
	}

	public static int getRecordCount(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		IntByReference count = new IntByReference();
		NResult.check(NSTemplateGetRecordCountMem(buffer, new NativeSize(buffer.remaining()), count));
		return count.getValue();
	}


	/**
	 * Total template size taken from its bytes, narrowed to int via intValue().
	 */
	public static int getSize(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMemN(buffer.getHandle(), size));
		return size.getValue().intValue();
	}

	public static int getSize(ByteBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMem(buffer, new NativeSize(buffer.remaining()), size));
		return size.getValue().intValue();
	}

	/**
	 * Same ownership handling as the record's nativeTypeOf: the raw type handle is unref'd in
	 * finally only if wrapping it into an NType failed.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(NSTemplateTypeOf(nType));
		HNObject type = nType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// The handle now belongs to the NType, so it is not released here
			type = null;
			return result;
		} finally {
			NObject.unref(type);
		}
	}

	/**
	 * Field initializers run after super() in each constructor that calls it, so the collection is
	 * built once the handle exists, and getRecords() returns this same object every time.
	 */
	private NSTemplate.RecordCollection records = new NSTemplate.RecordCollection(this);

	/**
	 * Defaults options to 0.
	 */
	public NSTemplate() {
		this(0);
	}

	public NSTemplate(int options) {
		super(create(options), true);
	}

	public NSTemplate(NBuffer buffer) {
		this(buffer, 0);
	}

	public NSTemplate(NBuffer buffer, int options) {
		super(create(buffer, options), true);
	}

	/**
	 * Package-private wrapper over an existing handle. incRef is forwarded unchanged.
	 */
	NSTemplate(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Consumes the template's bytes from the buffer by advancing its position.
	 */
	public NSTemplate(ByteBuffer buffer) {
		super(create(buffer), true);
	}

	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * Adapts the generic NObjectCollection to template records. Each override receives the owning
	 * template's handle and returns the native status unchanged.
	 */
	public static final class RecordCollection extends NObjectCollection<NSRecord> {

		RecordCollection(NSTemplate template) {
			super(NSRecord.class, template);
		}

		/**
		 * Change notifications are not offered for template records, so both adding and removing a
		 * listener throw.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Index-based add maps to the native insert at that index. The form without an index
		 * appends and reports the new index through the out-parameter.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			return NSTemplateInsertRecord(handle, index, item);
		}
		
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			return NSTemplateAddRecordEx(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSTemplateClearRecords(handle);
		}

		/**
		 * Bulk reads and the object-to-collection transform are unsupported, so records are read
		 * one index at a time through getNative.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSRecord> items, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pElements, IntByReference pCount) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity reads and writes map to the template's record capacity.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSTemplateGetRecordCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NSTemplateGetRecordEx(handle, index, item);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSTemplateRemoveRecord(handle, index);
		}

		/**
		 * Removal works only by index; range removal and removal by item throw.
		 */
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
			return NSTemplateSetRecordCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return NSTemplateSetRecord(handle, index, item);
		}

		/**
		 * The collection's size is the template's record count.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NSTemplateGetRecordCount(handle, size);
		}

	}

}
