/*
 * Wraps an integer sound format code and exposes native queries on it: validity, sound type, the
 * byte size of a block of samples and a text form. Class initialization binds the native methods
 * and registers the class with NTypeMap alongside NSoundType, so the constants and constructors
 * can reach native code from first use. A format comes from a predefined constant, from a raw
 * code, or from the native create call, which builds a code from a sound type, sample size,
 * channel format and count. The static calc methods take a raw code, while the instance methods
 * use this object's value.
 */
package com.pelnenor.sound;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NChannelFormat;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NSampleFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Predefined sound formats.
 */
public final class NSoundFormat extends NSampleFormat {

	static {
		// Must happen before any native method below is called; the static initializer ensures
		// this because it runs on first use of the class.
		Native.register(NSoundFormat.class, NMedia.NATIVE_LIBRARY);
		// Registers how to fetch the native type for this class, passing NSoundType alongside it.
		NTypeMap.addIntType(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return NSoundFormatTypeOf(ppType);
			}
		}, NSoundFormat.class, NSoundType.class);
	}

	/**
	 * Undefined
	 */
	public static final NSoundFormat UNDEFINED = new NSoundFormat(0);
	/**
	 * Mono, unsigned 8-bit integer.
	 */
	public static final NSoundFormat MONO_8U = new NSoundFormat(0x301001);
	/**
	 * Mono, signed 8-bit integer.
	 */
	public static final NSoundFormat MONO_8S = new NSoundFormat(0x311001);
	/**
	 * Mono, unsigned 16-bit integer.
	 */
	public static final NSoundFormat MONO_16U = new NSoundFormat(0x401001);
	/**
	 * Mono, signed 16-bit integer.
	 */
	public static final NSoundFormat MONO_16S = new NSoundFormat(0x411001);
	/**
	 * Mono, unsigned 32-bit integer.
	 */
	public static final NSoundFormat MONO_32U = new NSoundFormat(0x501001);
	/**
	 * Mono, signed 32-bit integer.
	 */
	public static final NSoundFormat MONO_32S = new NSoundFormat(0x511001);
	/**
	 * Mono, unsigned 64-bit integer.
	 */
	public static final NSoundFormat MONO_64U = new NSoundFormat(0x601001);
	/**
	 * Mono, signed 64-bit integer.
	 */
	public static final NSoundFormat MONO_64S = new NSoundFormat(0x611001);
	/**
	 * Mono, 32-bit floating point.
	 */
	public static final NSoundFormat MONO_32F = new NSoundFormat(0x521001);
	/**
	 * Mono, 64-bit floating point.
	 */
	public static final NSoundFormat MONO_64F = new NSoundFormat(0x621001);
	/**
     * Stereo, unsigned 8-bit integer.
     */
	public static final NSoundFormat STEREO_8U = new NSoundFormat(0x302002);
	/**
     * Stereo, signed 8-bit integer.
     */
	public static final NSoundFormat STEREO_8S = new NSoundFormat(0x312002);
	/**
     * Stereo, unsigned 16-bit integer.
     */
	public static final NSoundFormat STEREO_16U = new NSoundFormat(0x402002);
	/**
     * Stereo, signed 16-bit integer.
     */
	public static final NSoundFormat STEREO_16S = new NSoundFormat(0x412002);
	/**
     * Stereo, unsigned 32-bit integer.
     */
	public static final NSoundFormat STEREO_32U = new NSoundFormat(0x502002);
	/**
     * Stereo, signed 32-bit integer.
     */
	public static final NSoundFormat STEREO_32S = new NSoundFormat(0x512002);
	/**
     * Stereo, unsigned 64-bit integer.
     */
	public static final NSoundFormat STEREO_64U = new NSoundFormat(0x602002);
	/**
     * Stereo, signed 64-bit integer.
     */
	public static final NSoundFormat STEREO_64S = new NSoundFormat(0x612002);
	/**
     * Stereo, 32-bit floating point.
     */
	public static final NSoundFormat STEREO_32F = new NSoundFormat(0x522002);
	/**
     * Stereo, 64-bit floating point.
     */
	public static final NSoundFormat STEREO_64F = new NSoundFormat(0x622002);

	private static native int NSoundFormatCreate(int type, int sampleSize, int channelFormat, int sampleCount, IntByReference pSoundFormat);

	private static native boolean NSoundFormatIsValid(int soundFormat);

	private static native int NSoundFormatCalcBlockSize(int soundFormat, int sampleCount, NativeSizeByReference pBlockSize);

	private static native int NSoundFormatGetBlockSize(int soundFormat, int sampleCount, NativeSizeByReference pBlockSize);

	private static native int NSoundFormatGetSoundType(int soundFormat);

	private static native int NSoundFormatToStringN(int soundFormat, HNString typeName, HNStringByReference pString);

	static native int NSoundFormatTypeOf(HNObjectByReference ppType);

	public NSoundFormat(NSoundType soundType, int sampleSize, NChannelFormat channelFormat, int sampleRate) {
		// The native create call writes the new code into this out-parameter, and value is
		// assigned only after NResult.check has accepted the returned status.
		IntByReference soundFormat = new IntByReference();
		NResult.check(NSoundFormatCreate(soundType.getValue(), sampleSize, channelFormat.getValue(),
				sampleRate, soundFormat));
		value = soundFormat.getValue();
	}

	public NSoundFormat(int value) {
		super(value);
	}

	/**
	 * Narrows the native size to int with intValue; use calcBlockLongSize, which reads the same
	 * native result as a long, when a block can exceed the int range.
	 */
	public static int calcBlockSize(int soundFormat, int sampleCount) {
		NativeSizeByReference pBlockSize = new NativeSizeByReference();
		NResult.check(NSoundFormatCalcBlockSize(soundFormat, sampleCount, pBlockSize));
		return pBlockSize.getValue().intValue();
	}

	public static long calcBlockLongSize(int soundFormat, int sampleCount) {
		NativeSizeByReference pBlockSize = new NativeSizeByReference();
		NResult.check(NSoundFormatCalcBlockSize(soundFormat, sampleCount, pBlockSize));
		return pBlockSize.getValue().longValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		int hr;
		hr = NSoundFormatTypeOf(ppType);
		NResult.check(hr);
		HNObject handle = ppType.getValue();
		try {
			// fromHandle takes over the handle, and clearing the local keeps the finally block
			// from releasing a handle the NType now owns, while a throw from fromHandle leaves it
			// set so it is released.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Same as calcBlockSize but through the native GetBlockSize call on this format's own value;
	 * getBlockLongSize keeps the full long width.
	 */
	public int getBlockSize(int sampleCount) {
		NativeSizeByReference pBlockSize = new NativeSizeByReference();
		NResult.check(NSoundFormatGetBlockSize(value, sampleCount, pBlockSize));
		return pBlockSize.getValue().intValue();
	}

	public long getBlockLongSize(int sampleCount) {
		NativeSizeByReference pBlockSize = new NativeSizeByReference();
		NResult.check(NSoundFormatGetBlockSize(value, sampleCount, pBlockSize));
		return pBlockSize.getValue().longValue();
	}

	public NSoundType getSoundType() {
		// Turns the native integer result back into an enum constant through NSoundType's lookup
		// map.
		return NSoundType.get(NSoundFormatGetSoundType(value));
	}

	public boolean isValid() {
		return NSoundFormatIsValid(value);
	}

	@Override
	public final String toString() {
		// Passes null as the type name, which NStringWrapper carries to the native call.
		return this.toString(null);
	}

	public final String toString(String typeName) {
		// The wrapper holds a native string for typeName and is disposed in the outer finally,
		// even when the native call fails.
		NStringWrapper typeNameWrapper = new NStringWrapper(typeName);
		try {
			HNStringByReference pString = new HNStringByReference();
			NResult.check(NSoundFormatToStringN(value, typeNameWrapper.getHandle(), pString));
			HNString handle = pString.getValue();
			// The returned native string is copied into a Java String first and freed only
			// afterwards, so the inner finally must stay after the conversion.
			try {
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		} finally {
			typeNameWrapper.dispose();
		}
	}
}
