/*
 * Wraps a native NIST COM object, which holds an ordered list of name/value string pairs, and
 * binds it to Java through JNA. The static block registers the native functions and tells the type
 * map how to wrap a handle of this type. Each public constructor gets a new native handle from a
 * matching private create method (empty, file, stream, channel, ByteBuffer or NBuffer) and passes
 * it to one private constructor. That constructor also builds the ItemCollection, which sends
 * index-based and name-based pair operations to the native functions through the owner's handle.
 * save writes the object back to a file.
 */
package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.jna.NNameStringPairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Map;

/**
 * Represents NIST COM object.
 *
 */
public final class NISTCom extends NObject implements Cloneable {

	static {
		// Binds every static native method declared below to the media library; this has to run
		// before any of them is called, so it sits in the static initializer.
		Native.register(NISTCom.class, NMedia.NATIVE_LIBRARY);
		// Registers the native type query and a factory with the type map, so a raw handle of this
		// type can later be wrapped as an NISTCom; the factory passes false for hasReference.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return NistComTypeOf(value);
			}
		}, NISTCom.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NISTCom(handle, false);
			}
		});
	}

	/**
	 * Collection of NIST COM items.
	 */
	public static final class ItemCollection extends NStructureCollection<Map.Entry<String, String>, NNameStringPairData> {

		/**
		 * The raw Class cast is needed because Map.Entry.class cannot be written as
		 * Class<Map.Entry<String, String>>; the NISTCom passed in becomes the owner whose handle
		 * every native call uses.
		 */
		ItemCollection(NISTCom images) {
			super((Class<Map.Entry<String, String>>) (Class) Map.Entry.class, NNameStringPairData.class, images);
		}

		@Override
		protected int addNative(HNObject handle, NNameStringPairData value) {
			return NistComAddItem(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// This hook and the other ones that throw UnsupportedOperationException (capacity,
			// range removal, bulk get, out-index add, change callbacks, object transform) have no
			// native counterpart here, so any base-class operation that reaches them fails.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NNameStringPairData value, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NNameStringPairData value) {
			// Inserts the pair at the given index, unlike the two-argument addNative, which
			// appends.
			return NistComInsertItem(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NistComClearItems(handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameStringPairData value) {
			return NistComGetItem(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, String>, NNameStringPairData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NistComRemoveItemAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, NNameStringPairData value) {
			return NistComSetItem(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NistComGetItemCount(handle, value);
		}

		/**
		 * Appends a pair given by name and value. The nested try blocks dispose the value wrapper
		 * first and then the name wrapper, so the name wrapper is released even if creating the
		 * value wrapper throws.
		 */
		public void add(String name, String value) {
			NStringWrapper nameWrapper0 = new NStringWrapper(name);
			try {
				NStringWrapper valueWrapper0 = new NStringWrapper(value);
				try {
					// The native status code goes to NResult.check while both wrappers are still
					// alive, since the native call reads their handles.
					NResult.check(NistComAddValueN(owner.getHandle(), nameWrapper0.getHandle(), valueWrapper0.getHandle()));
				} finally {
					valueWrapper0.dispose();
				}
			} finally {
				nameWrapper0.dispose();
			}
		}

		/**
		 * Looks up a value by its name through the native call, then copies the returned native
		 * string into a Java String.
		 */
		public String get(String name) {
			NStringWrapper nameWrapper0 = new NStringWrapper(name);
			try {
				HNStringByReference value = new HNStringByReference();
				NResult.check(NistComGetValueN(owner.getHandle(), nameWrapper0.getHandle(), value));
				HNString hvalue = value.getValue();
				try {
					String nvalue = NTypes.toString(hvalue);
					return nvalue;
				} finally {
					// The native string is freed only after NTypes.toString has copied it, and the
					// finally block frees it even if the conversion throws.
					NTypes.free(hvalue);
				}
			} finally {
				nameWrapper0.dispose();
			}
		}

		/**
		 * Sets the value for a name through the native by-name call, disposing the two wrappers in
		 * the same order as add.
		 */
		public void set(String name, String value) {
			NStringWrapper nameWrapper0 = new NStringWrapper(name);
			try {
				NStringWrapper valueWrapper0 = new NStringWrapper(value);
				try {
					NResult.check(NistComSetValueN(owner.getHandle(), nameWrapper0.getHandle(), valueWrapper0.getHandle()));
				} finally {
					valueWrapper0.dispose();
				}
			} finally {
				nameWrapper0.dispose();
			}
		}

	}

	/**
	 * Created once in the private constructor, so getItems returns the same view every time, bound
	 * to this object's handle.
	 */
	private ItemCollection items;

	/**
	 * Returns NIST COM items.
	 * @return NIST COM items.
	 */
	public ItemCollection getItems() {
		return items;
	}

	/**
	 * Creates native type NistCom.
	 * @return Native type NistCom.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference v = new HNObjectByReference();
		NResult.check(NistComTypeOf(v));
			HNObject hhv = v.getValue();
			try {
				// On success, ownership of the handle passes to the NType, so hhv is set to null
				// and the unref in the finally block does nothing. If fromHandle throws, the
				// finally block releases the handle instead.
				NType type = NObject.fromHandle(hhv, true, true, NType.class);
				// The returned object now owns the handle.
				hhv = null;
				return type;
			} finally {
				NObject.unref(hhv);
			}
	}

	/**
	 * Asks the native library for an empty object built with the given options; the returned
	 * handle is passed to the constructor with hasReference true.
	 */
	private static HNObject create(int options) {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NistComCreate(options, result));
		return result.getValue();
	}

	private static HNObject create(String fileName, int options) {
		HNObjectByReference result = new HNObjectByReference();
		NStringWrapper fileNameWrapper = new NStringWrapper(fileName);
		try {
			// The file name wrapper must stay alive during the native call, so it is disposed in
			// the finally block only after the handle has been read out.
			NResult.check(NistComCreateFromFileN(fileNameWrapper.getHandle(), options, result));
			return result.getValue();
		} finally {
			fileNameWrapper.dispose();
		}
	}

	@Deprecated
	private static HNObject create(InputStream stream, int reserved) throws IOException {
		// The NStream built here from the caller's InputStream is disposed in the finally block
		// once creation has finished.
		NStream ns = NStream.fromInputStream(stream);
		try {
			HNObjectByReference result = new HNObjectByReference();
			// The status passes through checkUnchecked, checkIO and then checkAll, so a failed
			// read can come out as the IOException this method declares.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComCreateFromStream(ns.getHandle(), reserved, result))));
			return result.getValue();
		} finally {
			ns.dispose();
		}
	}

	private static HNObject create(NStream stream, int reserved) throws IOException {
		// The stream is checked for null before its handle is read. Unlike the InputStream and
		// channel overloads, this one does not dispose the stream, so it stays with the caller.
		if (stream == null) throw new NullPointerException("stream");
		HNObjectByReference result = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComCreateFromStream(stream.getHandle(), reserved, result))));
		return result.getValue();
	}

	@Deprecated
	private static HNObject create(ReadableByteChannel channel, int reserved) throws IOException {
		NStream ns = NStream.fromChannel(channel);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComCreateFromStream(ns.getHandle(), reserved, result))));
			return result.getValue();
		} finally {
			ns.dispose();
		}
	}

	/**
	 * Parses from the buffer's remaining bytes with options fixed at 0, then moves the buffer's
	 * position past the bytes the native call reports it consumed. Example: position 10 with 500
	 * remaining, and the native side reports 200 read, so the new position is 210.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		try {
			NResult.check(NistComCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, size, result));
			return result.getValue();
		} finally {
			int pos = buffer.position();
			((Buffer) buffer).position(size.getValue().intValue() + pos);
		}
	}

	private static HNObject create(NBuffer buffer, int reserved) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// The reserved argument is passed as the native options value.
		NResult.check(NistComCreateFromMemoryN(buffer.getHandle(), reserved, size, result));
		return result.getValue();
	}

	/**
	 * Each public constructor passes true for hasReference, because the handle it gets from create
	 * is new and belongs to this object; constructors without an options argument use 0.
	 */
	public NISTCom() {
		this(create(0), true);
	}

	public NISTCom(int options) {
		this(create(options), true);
	}

	@Deprecated
	public NISTCom(InputStream stream) throws IOException {
		this(create(stream, 0), true);
	}

	@Deprecated
	public NISTCom(InputStream stream, int options) throws IOException {
		this(create(stream, options), true);
	}

	public NISTCom(NStream stream) throws IOException {
		this(create(stream, 0), true);
	}

	public NISTCom(NStream stream, int options) throws IOException {
		this(create(stream, options), true);
	}

	public NISTCom(String fileName) {
		this(create(fileName, 0), true);
	}

	public NISTCom(String fileName, int options) {
		this(create(fileName, options), true);
	}

	public NISTCom(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	@Deprecated
	public NISTCom(ReadableByteChannel channel) throws IOException {
		this(create(channel, 0), true);
	}

	@Deprecated
	public NISTCom(ReadableByteChannel channel, int options) throws IOException {
		this(create(channel, options), true);
	}

	public NISTCom(NBuffer buffer) {
		this(create(buffer, 0), true);
	}

	public NISTCom(NBuffer buffer, int options) {
		this(create(buffer, options), true);
	}

	private NISTCom(HNObject handle, boolean hasReference) {
		// The superclass has to take the handle first, because ItemCollection reads it through its
		// owner on every operation.
		super(handle, hasReference);
		items = new ItemCollection(this);
	}

	/**
	 * Save NIST COM to file.
	 * @param fileName File name.
	 * @throws IOException I/O error
	 */
	public void save(String fileName) throws IOException {
		// Uses 0 for the reserved save flags.
		save(fileName, 0);
	}

	/**
	 * Save NIST COM to file.
	 * @param fileName File name.
	 * @param reserved Save flags.
	 * @throws IOException I/O error
	 */
	public void save(String fileName, int reserved) throws IOException {
		NStringWrapper fileNameWrapper = new NStringWrapper(fileName);
		try {
			// Same check chain as stream creation, so a native write failure can come out as an
			// IOException.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComSaveToFileN(getHandle(), fileNameWrapper.getHandle(), reserved))));
		} finally {
			fileNameWrapper.dispose();
		}
	}

	/**
	 * Each native function returns a status code; the package-private ones serve ItemCollection
	 * and the type map, while the private ones serve only create and save.
	 */
	static native int NistComAddItem(HNObject handle, NNameStringPairData value);

	static native int NistComAddValueN(HNObject handle, HNString name, HNString value);

	static native int NistComClearItems(HNObject handle);

	static native int NistComGetItem(HNObject handle, int index, NNameStringPairData value);

	static native int NistComGetItemCount(HNObject handle, IntByReference value);

	static native int NistComGetValueN(HNObject handle, HNString name, HNStringByReference value);

	static native int NistComInsertItem(HNObject handle, int index, NNameStringPairData value);

	static native int NistComRemoveItemAt(HNObject handle, int index);

	static native int NistComSetItem(HNObject handle, int index, NNameStringPairData value);

	static native int NistComSetValueN(HNObject handle, HNString name, HNString value);

	static native int NistComTypeOf(HNObjectByReference value);

	private static native int NistComCreate(int options, HNObjectByReference value);

	private static native int NistComCreateFromFileN(HNString fileName, int options, HNObjectByReference value);

	private static native int NistComCreateFromMemory(ByteBuffer buffer, NativeSize length, int options, NativeSizeByReference readed, HNObjectByReference value);

	private static native int NistComCreateFromMemoryN(HNObject data, int options, NativeSizeByReference readed, HNObjectByReference value);

	private static native int NistComCreateFromStream(HNObject stream, int options, HNObjectByReference value);

	private static native int NistComSaveToFileN(HNObject handle, HNString fileName, int options);

}
