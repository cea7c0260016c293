/*
 * Abstract base for int-coded sample formats, where each query passes the stored code to a native
 * function in the media library and returns the result. The static block binds those natives and
 * registers one type-of callback as an int type for this class and four related format classes.
 * Equality and hashing depend only on the code, so instances act as value objects.
 */
package com.pelnenor.media;

import com.pelnenor.images.NPixelFormat;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NIntType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.sound.NSoundFormat;
import com.sun.jna.Native;

public abstract class NSampleFormat implements NIntType {

	/**
	 * Subclasses pass the format code here; every query below reads it from value.
	 */
	protected NSampleFormat(int value) {
		this.value = value;
	}

	public final int MAX_CHANNEL_COUNT = 15;

	/**
	 * Protected and non-final so that subclasses using the no-argument constructor can assign the
	 * code later; until then it holds 0.
	 */
	protected int value;

	@Override
	public final int getValue() {
		return value;
	}

	/**
	 * Leaves value at its default of 0 for subclasses that set it themselves.
	 */
	protected NSampleFormat() {
	}

	static {
		Native.register(NSampleFormat.class, NMedia.NATIVE_LIBRARY);
		// Registers one callback for five classes, so sound, pixel, extra-channel and channel
		// formats all resolve through the sample-format type-of function.
		NTypeMap.addIntType(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NSampleFormatTypeOf(reference);
			}
		},
				NSampleFormat.class,
				NSoundFormat.class,
				NPixelFormat.class,
				NExtraChannel.class,
				NChannelFormat.class);
	}

	private static native int NSampleFormatGetBitsPerChannel(int value);

	private static native int NSampleFormatGetBitsPerIndex(int value);

	private static native int NSampleFormatGetBitsPerPaletteEntry(int value);

	private static native int NSampleFormatGetBitsPerSample(int value);

	private static native int NSampleFormatGetBitsPerValue(int value);

	/**
	 * The byte-count natives return NativeSize, which the public getters narrow to int with
	 * intValue.
	 */
	private static native NativeSize NSampleFormatGetBytesPerChannel(int value);

	private static native NativeSize NSampleFormatGetBytesPerPaletteEntry(int value);

	private static native NativeSize NSampleFormatGetBytesPerSample(int value);

	private static native NativeSize NSampleFormatGetBytesPerValue(int value);

	private static native int NSampleFormatGetChannelCount(int value);

	private static native int NSampleFormatGetChannelFormat(int value);

	/**
	 * Unlike the other queries, this one returns a status code and writes the type handle through
	 * ppType.
	 */
	private static native int NSampleFormatGetChannelType(int value, HNObjectByReference ppType);

	private static native int NSampleFormatGetExtraChannel(int value);

	private static native int NSampleFormatGetMaxPaletteLength(int value);

	private static native int NSampleFormatGetPlaneCount(int value);

	private static native boolean NSampleFormatIsIndexed(int value);

	private static native boolean NSampleFormatIsSeparated(int value);

	static native int NSampleFormatTypeOf(HNObjectByReference reference);

	public final int getBitsPerChannel() {
		return NSampleFormatGetBitsPerChannel(value);
	}

	public final int getBitsPerIndex() {
		return NSampleFormatGetBitsPerIndex(value);
	}

	public final int getBitsPerPaletteEntry() {
		return NSampleFormatGetBitsPerPaletteEntry(value);
	}

	public final int getBitsPerSample() {
		return NSampleFormatGetBitsPerSample(value);
	}

	public final int getBitsPerValue() {
		return NSampleFormatGetBitsPerValue(value);
	}

	public final int getBytesPerChannel() {
		return NSampleFormatGetBytesPerChannel(value).intValue();
	}

	public final int getBytesPerPaletteEntry() {
		return NSampleFormatGetBytesPerPaletteEntry(value).intValue();
	}

	public final int getBytesPerSample() {
		return NSampleFormatGetBytesPerSample(value).intValue();
	}

	public final int getBytesPerValue() {
		return NSampleFormatGetBytesPerValue(value).intValue();
	}

	public final int getChannelCount() {
		return NSampleFormatGetChannelCount(value);
	}

	public final NChannelFormat getChannelFormat() {
		// Turns the raw native channel-format code into an enum through NChannelFormat.get.
		return NChannelFormat.get(NSampleFormatGetChannelFormat(value));
	}

	/**
	 * Follows the same ownership pattern as nativeTypeOf: the handle is released only if wrapping
	 * it fails.
	 */
	public final NType getChannelType() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NSampleFormatGetChannelType(value, reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public final NExtraChannel getExtraChannel() {
		// Turns the raw native code into an enum through NExtraChannel.get.
		return NExtraChannel.get(NSampleFormatGetExtraChannel(value));
	}

	public final int getMaxPaletteLength() {
		return NSampleFormatGetMaxPaletteLength(value);
	}

	public final int getPlaneCount() {
		return NSampleFormatGetPlaneCount(value);
	}

	public final boolean isIndexed() {
		return NSampleFormatIsIndexed(value);
	}

	public final boolean isSeparated() {
		return NSampleFormatIsSeparated(value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NSampleFormatTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Any two NSampleFormat instances with the same code are equal, even when they are different
	 * subclasses; hashCode returns the same code, which keeps it consistent with this.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof NSampleFormat) {
			NSampleFormat format = (NSampleFormat) obj;
			return value == format.value;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return value;
	}
}
