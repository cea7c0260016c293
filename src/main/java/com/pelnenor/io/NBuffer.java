/*
 * Wraps native buffer objects reached through JNA direct-mapped functions. Buffers can be created
 * from a size, a slice of another buffer, a raw pointer, a Java byte array or a ByteBuffer, and
 * bytes can be copied between buffers, pointers and ByteBuffers. Each factory checks its
 * arguments, calls the native creator, passes the result code to NResult.check, and hands the new
 * handle to NObject with ownership. Byte arrays reach native code through Data, whose release is
 * tied to a free callback. The static bufferMap links ByteBuffer views made by asByteBuffer back
 * to their NBuffer, so fromByteBuffer can reuse or slice the native object instead of wrapping the
 * view again.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NMemoryType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WeakIdentityHashMap;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;

public final class NBuffer extends NObject {

	/**
	 * Shared zero-length buffer that asByteBuffer returns when the native buffer has no address
	 * and no size; the static block maps it to the native empty buffer.
	 */
	private static final ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
	/**
	 * Keys are compared by identity and held weakly, so an entry lasts only while its ByteBuffer
	 * view is reachable, and the value keeps the owning NBuffer reachable for that time. Access is
	 * synchronized through Collections.synchronizedMap.
	 */
	private static final Map<ByteBuffer, NBuffer> bufferMap = Collections.synchronizedMap(new WeakIdentityHashMap());

	/**
	 * Holds a Java byte array together with the native address returned for its elements, so that
	 * address can be given to a native buffer and released later.
	 */
	static final class Data {
		private byte[] array;
		/**
		 * Native address of the array's elements; the byte at index i lies at elems + i.
		 */
		public final long elems;

		private Data(byte[] array) {
			this.array = array;
			this.elems = NBufferJNI.getByteArrayElements(array);
		}

		/**
		 * Checks the range before any native call. A null array passes only when arrayOffset plus
		 * length is 0, and then yields null instead of a Data. Example: arrayOffset 2 and length 3
		 * on a 4-byte array gives 5 > 4 and throws.
		 */
		public static Data create(byte[] array, int arrayOffset, int length) {
			if (arrayOffset < 0) {
				throw new IllegalArgumentException("arrayOffset is less than zero");
			}
			if (length < 0) {
				throw new IllegalArgumentException("length is less than zero");
			}
			// True exactly when arrayOffset + length would exceed Integer.MAX_VALUE, so the sum in
			// the next check cannot wrap negative.
			if (Integer.MAX_VALUE - length < arrayOffset) {
				throw new ArithmeticException();
			}
			if (arrayOffset + length > (array == null ? 0 : array.length)) {
				throw new IllegalArgumentException("arrayOffset plus length is greater than array length");
			}
			return array == null ? null : new Data(array);
		}

		@Override
		protected void finalize() throws Throwable {
			// Releases the element address once; clearing array makes a second run skip the
			// release.
			if (this.elems != 0 && array != null) {
				NBufferJNI.releaseByteArrayElements(this.array, this.elems);
				this.array = null;
			}
			super.finalize();
		}
	}

	public NBuffer(long size) {
		super(create(size), true);
	}

	public NBuffer(NBuffer srcBuffer, long offset, long size) {
		super(create(srcBuffer, offset, size), true);
	}

	/**
	 * Used by the type-map factory for existing native handles, with takeOwnership false there.
	 */
	private NBuffer(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Same as the three-argument form with free set to true, which reaches the native creator as
	 * its del flag.
	 */
	public NBuffer(Pointer ptr, long size) {
		super(create(ptr, size, true), true);
	}

	public NBuffer(Pointer ptr, long size, boolean free) {
		super(create(ptr, size, free), true);
	}

	public NBuffer(Pointer ptr, long size, NMemoryType memoryType) {
		super(create(ptr, size, memoryType), true);
	}

	public NBuffer(ByteBuffer buffer) {
		super(create(buffer), true);
	}

	/**
	 * A null array is treated as length 0 and reaches the native creator as a null pointer with
	 * size 0.
	 */
	public NBuffer(byte[] data) {
		super(create(data, 0, data == null ? 0 : data.length), true);
	}

	public NBuffer(byte[] data, int offset, int length) {
		super(create(data, offset, length), true);
	}

	static {
		// The native functions must be bound before getEmpty runs at the end of this block, since
		// it calls NBufferGetEmpty.
		Native.register(NBuffer.class, NCore.NATIVE_LIBRARY);

		// Lets NObject code build an NBuffer for a native handle of this type; such wrappers do
		// not take ownership.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NBufferTypeOf(typeRef);
			}
		}, NBuffer.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBuffer(handle, false);
			}
		});
		// Registers the shared empty view, so fromByteBuffer on it returns the native empty buffer
		// instead of wrapping a zero-length heap buffer.
		bufferMap.put(emptyBuffer, getEmpty());
	}

	private static native int NBufferCopy(HNObject srcBuffer, NativeSize srcOffset, HNObject dstBuffer, NativeSize dstOffset, NativeSize size);

	private static native int NBufferCopyToPtr(HNObject buffer, Pointer ptr, NativeSize size);

	private static native int NBufferCopyToPtr(HNObject buffer, ByteBuffer buf, NativeSize size);

	private static native int NBufferCopyToPtrRange(HNObject buffer, NativeSize offset, Pointer ptr, NativeSize size, NativeSize srcSize);

	private static native int NBufferCopyToPtrRange(HNObject buffer, NativeSize offset, ByteBuffer buf, NativeSize size, NativeSize srcSize);

	private static native int NBufferCopyFromPtr(HNObject buffer, Pointer ptr, NativeSize srcSize, NativeSize srcOffset);

	private static native int NBufferCopyFromPtr(HNObject buffer, ByteBuffer buf, NativeSize srcSize, NativeSize srcOffset);

	private static native int NBufferCopyTo(HNObject handle, HNObject dstBuffer, NativeSize offset);

	private static native int NBufferCreate(NativeSize size, HNObjectByReference result);

	private static native int NBufferCreateFromPtr(Pointer ptr, NativeSize size, boolean del, HNObjectByReference result);

	private static native int NBufferCreateFromBuffer(HNObject srcBuffer, NativeSize offset, NativeSize size, HNObjectByReference result);

	private static native int NBufferCreateFromPtrWithFree(Pointer ptr, NativeSize size, HNCallback del, HNObjectByReference result);

	private static native int NBufferCreateFromPtrEx(Pointer ptr, NativeSize size, int memoryType, HNObjectByReference result);

	private static native int NBufferGetEmpty(HNObjectByReference result);

	private static native int NBufferGetPtr(HNObject buffer, PointerByReference result);

	private static native int NBufferGetSize(HNObject buffer, NativeSizeByReference result);

	static native int NBufferTypeOf(HNObjectByReference result);

	/**
	 * Each native creator writes the new handle through handleRef, and its result code goes to
	 * NResult.check before the handle is read.
	 */
	private static HNObject create(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBufferCreate(new NativeSize(size), handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(NBuffer srcBuffer, long offset, long size) {
		if (srcBuffer == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		// Only the signs are checked here; the slice bounds against srcBuffer are left to the
		// native call.
		NResult.check(NBufferCreateFromBuffer(srcBuffer.getHandle(), new NativeSize(offset), new NativeSize(size), handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(Pointer ptr, long size, boolean free) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBufferCreateFromPtr(ptr, new NativeSize(size), free, handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(Pointer ptr, long size, NMemoryType memoryType) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBufferCreateFromPtrEx(ptr, new NativeSize(size), memoryType.getValue(), handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(byte[] data, int offset, int length) {
		Data array = Data.create(data, offset, length);
		// The free callback carries the Data object as its argument; array is null here when data
		// is null.
		HNCallback free = NTypes.createCallback(NTypes.getPointerFreeProc(), array);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			// Points at the requested slice by adding offset to the element address. For example,
			// elems 0x1000 with offset 16 gives 0x1010.
			NResult.check(NBufferCreateFromPtrWithFree(array == null ? null : new Pointer(array.elems + offset), new NativeSize(length), free, handleRef));
			return handleRef.getValue();
		} finally {
			// The callback handle created above goes to NTypes.free whether creation succeeds or
			// throws.
			NTypes.free(free);
		}
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// A heap buffer goes through its backing array from arrayOffset plus position for remaining
		// bytes. A read-only heap buffer makes array() throw ReadOnlyBufferException.
		if (!buffer.isDirect()) {
			return create(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
		} else {
			// A direct buffer is wrapped in place from its position for remaining bytes, and the
			// buffer object itself is passed to the free callback.
			HNCallback free = NTypes.createCallback(NTypes.getPointerFreeProc(), buffer);
			try {
				HNObjectByReference handleRef = new HNObjectByReference();
				// share(position) offsets the direct buffer's base address, so position 8 and
				// remaining 24 wrap bytes 8 through 31.
				NResult.check(NBufferCreateFromPtrWithFree(Native.getDirectBufferPointer(buffer).share(buffer.position()), new NativeSize(buffer.remaining()), free, handleRef));
				return handleRef.getValue();
			} finally {
				NTypes.free(free);
			}
		}
	}

	/**
	 * Returns null for null input instead of calling the constructor.
	 */
	public static NBuffer fromArray(byte[] array) {
		return array == null ? null : new NBuffer(array);
	}

	public static NBuffer fromByteBuffer(ByteBuffer buffer) {
		if (buffer != null) {
			// Only views returned by asByteBuffer and the shared empty view are found here; any
			// other ByteBuffer is wrapped as a new buffer.
			NBuffer nativeBuffer = bufferMap.get(buffer);
			if (nativeBuffer == null) {
				return new NBuffer(buffer);
			} else if (buffer.position() == 0 && buffer.remaining() == buffer.capacity()) {
				// The whole native buffer is covered, so share its handle with an extra reference
				HNObject handle = nativeBuffer.getHandle();
				// The extra reference passes to the wrapper made by fromHandle. Clearing handle
				// makes the finally skip unref, so the reference is undone only if fromHandle
				// throws.
				ref(handle);
				try {
					NBuffer result = fromHandle(handle, NBuffer.class);
					handle = null;
					return result;
				} finally {
					if (handle != null) {
						unref(handle);
					}
				}
			} else {
				// A partial view becomes a native slice of the owning buffer. For example,
				// capacity 100, position 10 and limit 40 give offset 10 and size 30.
				return new NBuffer(nativeBuffer, buffer.position(), buffer.remaining());
			}
		} else {
			return null;
		}
	}

	public static NBuffer getEmpty() {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NBufferGetEmpty(bufferRef));
		HNObject handle = bufferRef.getValue();
		try {
			// On success handle is cleared so the finally does not release it; if fromHandle
			// throws, the reference returned by NBufferGetEmpty is released.
			NBuffer buffer = fromHandle(handle, true, true, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBufferTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	public ByteBuffer asByteBuffer() {
		Pointer ptr = ptr();
		long size = size();
		ByteBuffer buffer;
		// A non-null address or a nonzero size gets a fresh direct view in native byte order. Only
		// a null address with size 0 falls back to the shared empty view.
		if (ptr != null && Pointer.nativeValue(ptr) != 0 || size != 0) {
			buffer = Native.getDirectByteBuffer(Pointer.nativeValue(ptr), size).order(ByteOrder.nativeOrder());
			// Recording the view lets fromByteBuffer map it back to this buffer, and keeps this
			// buffer reachable while the view is.
			bufferMap.put(buffer, this);
		} else {
			buffer = emptyBuffer;
		}
		return buffer;
	}

	/**
	 * Copies between the two buffers given; the receiver's own handle is not passed to
	 * NBufferCopy. Only the signs are checked here, and the ranges are left to native code.
	 */
	public void copy(NBuffer srcBuffer, long srcOffset, NBuffer dstBuffer, long dstOffset, long size) {
		if (srcBuffer == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (srcOffset < 0) {
			throw new IllegalArgumentException("srcOffset is less than zero");
		}
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (dstOffset < 0) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NBufferCopy(srcBuffer.getHandle(), new NativeSize(srcOffset), dstBuffer.getHandle(), new NativeSize(dstOffset), new NativeSize(size)));
	}

	public void copyFrom(Pointer srcPtr, long srcSize, long srcOffset) {
		if (srcSize < 0) {
			throw new IllegalArgumentException("srcBufferSize is less than zero");
		}
		if (srcOffset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		NResult.check(NBufferCopyFromPtr(getHandle(), srcPtr, new NativeSize(srcSize), new NativeSize(srcOffset)));
	}

	public void copyFrom(ByteBuffer srcBuf, long srcOffset) {
		if (srcBuf == null) {
			throw new NullPointerException("srcBuffer");
		}
		if (srcOffset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		// All remaining bytes of srcBuf are offered as the source, and afterwards its position
		// jumps to its limit to mark them consumed.
		NResult.check(NBufferCopyFromPtr(getHandle(), srcBuf, new NativeSize(srcBuf.remaining()), new NativeSize(srcOffset)));
		srcBuf.position(srcBuf.limit());
	}

	public void copyTo(long offset, Pointer dstPtr, long dstSize, long srcSize) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (dstSize < 0) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		if (srcSize < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NBufferCopyToPtrRange(getHandle(), new NativeSize(offset), dstPtr, new NativeSize(dstSize), new NativeSize(srcSize)));
	}

	public void copyTo(long offset, ByteBuffer dstBuf, long srcSize) {
		if (offset < 0) {
			throw new IllegalArgumentException("offset is less than zero");
		}
		if (dstBuf == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (srcSize < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// dstBuf.remaining() is passed as the destination capacity. Its position then advances by
		// srcSize, for example from 5 to 15 when srcSize is 10.
		NResult.check(NBufferCopyToPtrRange(getHandle(), new NativeSize(offset), dstBuf, new NativeSize(dstBuf.remaining()), new NativeSize(srcSize)));
		dstBuf.position(dstBuf.position() + (int) srcSize);
	}

	public void copyTo(NBuffer dstBuffer, long dstOffset) {
		if (dstBuffer == null) {
			throw new NullPointerException("dstBuffer");
		}
		if (dstOffset < 0) {
			throw new IllegalArgumentException("dstOffset is less than zero");
		}
		NResult.check(NBufferCopyTo(getHandle(), dstBuffer.getHandle(), new NativeSize(dstOffset)));
	}

	public void copyTo(Pointer dstPtr, long dstSize) {
		if (dstSize < 0) {
			throw new IllegalArgumentException("dstBufferSize is less than zero");
		}
		NResult.check(NBufferCopyToPtr(getHandle(), dstPtr, new NativeSize(dstSize)));
	}

	public void copyTo(ByteBuffer dstBuf) {
		if (dstBuf == null) {
			throw new NullPointerException("dstBuffer");
		}
		NResult.check(NBufferCopyToPtr(getHandle(), dstBuf, new NativeSize(dstBuf.remaining())));
		// Advances the position by this buffer's size, not by the remaining bytes that were
		// offered as capacity.
		dstBuf.position(dstBuf.position() + (int) size());
	}

	/**
	 * Queries the native object on each call, with nothing cached on the Java side.
	 */
	public Pointer ptr() {
		PointerByReference ptrRef = new PointerByReference();
		NResult.check(NBufferGetPtr(getHandle(), ptrRef));
		return ptrRef.getValue();
	}

	public long size() {
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NBufferGetSize(getHandle(), sizeRef));
		return sizeRef.getValue().longValue();
	}

	public byte[] toByteArray() {
		long size = size();
		// Java arrays are indexed by int, so a buffer over Integer.MAX_VALUE bytes cannot be
		// returned and raises ArithmeticException.
		if (size > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		byte[] byteArray = new byte[(int) size];
		// The wrapped array's remaining bytes equal size, so the whole buffer is copied into it.
		copyTo(ByteBuffer.wrap(byteArray));
		return byteArray;
	}

}
