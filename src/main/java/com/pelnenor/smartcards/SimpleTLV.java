/*
 * Wraps a native simple-TLV object, which has a one-byte tag and a value buffer, and exposes
 * creation, parsing and field access through JNA-bound native functions. Every public constructor
 * passes through a private static create overload. That overload calls a native factory, checks
 * its status with NResult.check and hands the handle to the private constructor with the ownership
 * flag set to true. The loadMany overloads parse several consecutive TLVs into a native handle
 * array and turn it into a Java array. The ByteBuffer paths move the caller's buffer position
 * forward by the byte count the native side reports. Instance accessors pass getHandle() to a
 * native getter or setter and check its status.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SimpleTLV extends NObject implements Cloneable {

	static {
		// Binds this class's native declarations to the media library and registers with NTypeMap
		// a type-query adapter and a factory, so native handles of this type become SimpleTLV
		// instances; the factory passes its boolean on as the constructor's second argument.
		Native.register(SimpleTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new SimpleTLVNativeTypeOf(), SimpleTLV.class, new NType.NewInstanceOf() {
			@Override
			public NObject newInstanceOf(HNObject handle, boolean javaObject) {
				return new SimpleTLV(handle, javaObject);
			}

		});
	}

	///////////////////////////////////////Native methods//////////////////////////////////////////
	private static native int SimpleTlvCreateEx(byte tag, int option, HNObjectByReference value);
	private static native int SimpleTlvCreateFromMemoryEx(ByteBuffer value, NativeSize size, int offset, NativeSizeByReference resultBytesNumber, HNObjectByReference result);
	private static native int SimpleTlvCreateFromMemoryN(HNObject nBufferHandle, int offset, NativeSizeByReference resultBytesNumber, HNObjectByReference result);
	private static native int SimpleTlvGetLength(HNObject handle, NativeSizeByReference length);
	private static native int SimpleTlvGetTag(HNObject handle, ByteByReference tag);
	private static native int SimpleTlvGetUseThreeByteLengthAlways(HNObject handle, BooleanByReference useThreeByteLength);
	private static native int SimpleTlvGetValueN(HNObject handle, HNObjectByReference value);
	private static native int SimpleTlvLoadManyFromMemoryEx(ByteBuffer frame, NativeSize size, int offset, NativeSizeByReference length, PointerByReference resultArray, IntByReference resultArrayLength);
	private static native int SimpleTlvLoadManyFromMemoryN(HNObject frame, int offset, NativeSizeByReference length, PointerByReference resultArray, IntByReference resultArrayLength);
	private static native int SimpleTlvSetUseThreeByteLengthAlways(HNObject handle, boolean useThreeByteLength);
	private static native int SimpleTlvSetValueN(HNObject handle, HNObject value);
	static native int SimpleTlvTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////

	private SimpleTLV(HNObject handle, boolean freeResource) {
		super(handle, freeResource);
	}

	/**
	 * Uses 0 as the value-length limit argument; the tag must be 0..255.
	 */
	public SimpleTLV(int tag) {
		this(create(tag, 0), true);
	}

	public SimpleTLV(int tag, int valueLengthLimit) {
		this(create(tag, valueLengthLimit), true);
	}

	public SimpleTLV(NBuffer frame) {
		this(create(frame, 0), true);
	}

	public SimpleTLV(NBuffer frame, int offset) {
		this(create(frame, offset), true);
	}

	/**
	 * Parses one TLV from the bytes remaining in value and moves value's position past the bytes
	 * consumed, so repeated calls on one buffer read successive TLVs.
	 */
	public SimpleTLV(ByteBuffer value) {
		this(create(value), true);
	}

	/**
	 * The array is wrapped in a fresh ByteBuffer, so parsing starts at index 0 and the caller
	 * never sees the position change.
	 */
	@Deprecated
	public SimpleTLV(byte[] value) {
		this(ByteBuffer.wrap(value));
	}

	/**
	 * Checks the range before the narrowing cast: 128..255 become negative bytes (200 is sent as
	 * (byte) -56), and 256 would wrap to 0, so it is rejected here.
	 */
	private static HNObject create(int tag, int valueLengthLimit) {
		if (tag < 0 || tag > 255) {
			throw new IllegalArgumentException("tag must be in range [0..255]");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(SimpleTlvCreateEx((byte) tag, valueLengthLimit, result));
		return result.getValue();
	}

	/**
	 * A null frame fails here with a NullPointerException naming "buffer" instead of inside the
	 * native call.
	 */
	private static HNObject create(NBuffer frame, int offset) {
		if (frame == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference resultBytesNumber = new NativeSizeByReference();
		NResult.check(SimpleTlvCreateFromMemoryN(frame.getHandle(), offset, resultBytesNumber, result));
		return result.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference result = new HNObjectByReference();
		NativeSizeByReference resultBytesNumber = new NativeSizeByReference();
		try {
			NResult.check(SimpleTlvCreateFromMemoryEx(buffer, new NativeSize(buffer.remaining()), 0, resultBytesNumber, result));
			return result.getValue();
		} finally {
			// Runs even when NResult.check throws, moving the position forward by whatever count
			// resultBytesNumber then holds. For example, position 10 with a 7-byte TLV consumed
			// ends at 17. The cast selects Buffer.position(int), which also exists on Java 8,
			// where ByteBuffer has no covariant override.
			int position = buffer.position();
			((Buffer) buffer).position(position + resultBytesNumber.getValue().intValue());
		}
	}

	public static SimpleTLV[] loadMany(NBuffer frame) {
		return loadMany(frame, 0);
	}

	public static SimpleTLV[] loadMany(NBuffer frame, int offset) {
		if (frame == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference resultArray = new PointerByReference();
		IntByReference resultArrayLength = new IntByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		NResult.check(SimpleTlvLoadManyFromMemoryN(frame.getHandle(), offset, length, resultArray, resultArrayLength));
		Pointer array = resultArray.getValue();
		int arrayLength = resultArrayLength.getValue();
		NObjectArray<SimpleTLV> nativeArray = null;
		try {
			// If wrapping the raw pointer throws, nativeArray stays null and finally releases the
			// handles with unrefArray. Otherwise finally disposes the wrapper after getObjectArray
			// has already produced the return value.
			nativeArray = new NObjectArray<SimpleTLV>(SimpleTLV.class, array, arrayLength);
			return nativeArray.getObjectArray();
		} finally {
			if (nativeArray == null) {
				unrefArray(array, arrayLength);
			} else {
				nativeArray.dispose();
			}
		}
	}

	/**
	 * Reads from the bytes remaining in frame. The outer finally moves frame's position forward by
	 * the count written to length even if parsing or wrapping fails; position 0 with length 15
	 * ends at 15.
	 */
	public static SimpleTLV[] loadMany(ByteBuffer frame) {
		if (frame == null) {
			throw new NullPointerException("buffer");
		}
		PointerByReference resultArray = new PointerByReference();
		IntByReference resultArrayLength = new IntByReference();
		NativeSizeByReference length = new NativeSizeByReference();
		try {
			NResult.check(SimpleTlvLoadManyFromMemoryEx(frame, new NativeSize(frame.remaining()), 0, length, resultArray, resultArrayLength));
			Pointer array = resultArray.getValue();
			int arrayLength = resultArrayLength.getValue();
			NObjectArray<SimpleTLV> nativeArray = null;
			try {
				nativeArray = new NObjectArray<SimpleTLV>(SimpleTLV.class, array, arrayLength);
				return nativeArray.getObjectArray();
			} finally {
				if (nativeArray == null) {
					unrefArray(array, arrayLength);
				} else {
					nativeArray.dispose();
				}
			}
		} finally {
			((Buffer) frame).position(frame.position() + length.getValue().intValue());
		}
	}

	/**
	 * The wrapper buffer is discarded, so the caller cannot learn how many bytes were consumed.
	 */
	@Deprecated
	public static SimpleTLV[] loadMany(byte[] frame) {
		return loadMany(ByteBuffer.wrap(frame));
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// The success flag makes unref run only when fromHandle throws, so a failed wrap does not
		// keep the type handle referenced.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(SimpleTlvTypeOf(typePtr));
		HNObject typeHandle = typePtr.getValue();
		boolean success = false;
		try {
			NType type = fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				unref(typeHandle);
			}
		}
	}

	public int getLength() {
		NativeSizeByReference lengthByReference = new NativeSizeByReference();
		NResult.check(SimpleTlvGetLength(this.getHandle(), lengthByReference));
		// intValue narrows the native size to int, so a length above Integer.MAX_VALUE would not
		// fit.
		return lengthByReference.getValue().intValue();
	}

	/**
	 * Gets tag of the simple TLV object. The meaning of tag values is application-specific.
	 * @return Gets tag of the simple TLV object. The meaning of tag values is application-specific.
	 */
	public byte getTag() {
		ByteByReference tag = new ByteByReference();
		NResult.check(SimpleTlvGetTag(this.getHandle(), tag));
		// The tag is returned as a signed byte: a TLV built with tag 200 reports -56 if the tag is
		// stored unchanged, and getTag() & 0xFF recovers 200.
		return tag.getValue();
	}

	/**
	 * Returns the value of the TLV object of simple-format. The simple-format value contents of such
	 * a TLV object are an arbitrary sequence of octets.
	 * @return TLV object value.
	 */
	public NBuffer getValue() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(SimpleTlvGetValueN(this.getHandle(), result));
		HNObject typeHandle = result.getValue();
		// Same pattern as nativeTypeOf; typeHandle and result.getValue() hold the same handle,
		// which is released only if wrapping it as an NBuffer throws.
		boolean success = false;
		try {
			NBuffer type = fromHandle(result.getValue(), true, true, NBuffer.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				unref(typeHandle);
			}
		}
	}

	public boolean isUseThreeByteLengthAlways() {
		BooleanByReference useThreeByteLengthByReference = new BooleanByReference();
		NResult.check(SimpleTlvGetUseThreeByteLengthAlways(this.getHandle(), useThreeByteLengthByReference));
		return useThreeByteLengthByReference.getValue();
	}

	public void setUseThreeByteLengthAlways(boolean useThreeByteLength) {
		NResult.check(SimpleTlvSetUseThreeByteLengthAlways(this.getHandle(), useThreeByteLength));
	}

	/**
	 * Sets value of the TLV object of simple-format. The simple-format value contents of such a TLV
	 * object are an arbitrary sequence of octets.
	 * @param value TLV object value.
	 */
	public void setValue(NBuffer value) {
		// Checked before value.getHandle() so the exception names "value".
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(SimpleTlvSetValueN(this.getHandle(), value.getHandle()));
	}
}
