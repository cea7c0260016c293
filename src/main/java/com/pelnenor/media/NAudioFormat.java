/*
 * Wraps a native audio format object behind a handle and exposes its bits per channel, channel
 * count and sample rate. Each getter and setter makes one native call and passes the returned
 * status code to NResult.check, so a failure surfaces as an exception instead of a stale value.
 * The static initializer binds the native functions and registers the class with NTypeMap,
 * together with a factory that wraps existing handles. The int subtype constants are meant for the
 * inherited getMediaSubtype/setMediaSubtype and for mediaSubtypeToString.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NAudioFormat extends NMediaFormat {

	/**
	 * Subtype codes are passed to native calls as they are, so they must stay identical to the
	 * values the native library expects.
	 */
	public static final int AAC = 0x1610;
	public static final int ADTS = 0x1600;
	public static final int DRM = 0x09;
	public static final int DTS = 0x08;
	public static final int DOLBY_AC3_SPDIF = 0x92;
	public static final int FLOAT = 0x03;
	public static final int MP3 = 0x55;
	public static final int MPEG = 0x50;
	public static final int MSP1 = 0x0A;
	public static final int PCM = 0x01;
	public static final int RAW_AAC1 = 0xFF;
	public static final int UNKNOWN = 0x00;
	public static final int WMA_SPDIF = 0x164;
	public static final int WM_AUDIO_LOSSLESS = 0x163;
	public static final int WM_AUDIO_V8 = 0x161;
	public static final int WM_AUDIO_V9 = 0x162;

	static {
		// Binds every native method declared below to NMedia.NATIVE_LIBRARY; running in the static
		// initializer guarantees this happens before the first native call.
		Native.register(NAudioFormat.class, NMedia.NATIVE_LIBRARY);
		// Lets NTypeMap ask the native side for this type and build wrappers for handles it meets;
		// the factory wraps a handle with needRef false, unlike the public constructor, which
		// passes true.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NAudioFormatTypeOf(pType);
			}

		}, NAudioFormat.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NAudioFormat(handle, false);
			}

		});
	}

	/**
	 * Every native function returns a status code; its real output comes back through the
	 * by-reference argument.
	 */
	private static native int NAudioFormatCreate(HNObjectByReference pHandle);
	private static native int NAudioFormatGetBitsPerChannel(HNObject handle, IntByReference pValue);
	private static native int NAudioFormatGetChannelCount(HNObject handle, IntByReference pValue);
	private static native int NAudioFormatGetSampleRate(HNObject handle, IntByReference pValue);
	private static native int NAudioFormatMediaSubtypeToStringN(int mediaSubtype, HNString pString, HNStringByReference ppValue);
	private static native int NAudioFormatSetBitsPerChannel(HNObject handle, int value);
	private static native int NAudioFormatSetChannelCount(HNObject handle, int value);
	private static native int NAudioFormatSetSampleRate(HNObject handle, int value);
	static native int NAudioFormatTypeOf(HNObjectByReference pType);

	/**
	 * check runs before getValue, so a failed create throws and a bad handle never reaches the
	 * constructor.
	 */
	private static HNObject create() {
		HNObjectByReference hHandle = new HNObjectByReference();
		NResult.check(NAudioFormatCreate(hHandle));
		return hHandle.getValue();
	}

	public String mediaSubtypeToString(int mediaSubtype) {
		return mediaSubtypeToString(mediaSubtype, null);
	}

	/**
	 * language may be null. The native string is freed in the inner finally and the language
	 * wrapper in the outer one, so both native allocations are released even if check or toString
	 * throws.
	 */
	public static String mediaSubtypeToString(int mediaSubtype, String language) {

		String result;
		NStringWrapper wLanguage = new NStringWrapper(language);
		try {
			HNStringByReference phValue = new HNStringByReference();
			NResult.check(NAudioFormatMediaSubtypeToStringN(mediaSubtype, wLanguage.getHandle(), phValue));
			HNString hValue = phValue.getValue();
			try {
				result = NTypes.toString(hValue);
			} finally {
				NTypes.free(hValue);
			}
		} finally {
			wLanguage.dispose();
		}
		return result;
	}

	/**
	 * If fromHandle throws, hType is still set and the finally unrefs it. On success it is nulled,
	 * so the reference now owned by the returned NType is not released.
	 */
	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NAudioFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			type = fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
		} finally {
			unref(hType);
		}
		return type;
	}

	public NAudioFormat() {
		// create() makes a fresh native object, which this wrapper then owns with needRef true.
		this(create(), true);
	}

	NAudioFormat(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	/**
	 * Reads the value through an IntByReference filled by the native call; a failing status throws
	 * before the default 0 could be returned.
	 */
	public int getBitsPerChannel() {
		IntByReference pValue = new IntByReference();
		NResult.check(NAudioFormatGetBitsPerChannel(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getChannelCount() {
		IntByReference pValue = new IntByReference();
		NResult.check(NAudioFormatGetChannelCount(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getSampleRate() {
		IntByReference pValue = new IntByReference();
		NResult.check(NAudioFormatGetSampleRate(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * The value goes to the native side without checks here; a value the native side rejects comes
	 * back as an exception from NResult.check.
	 */
	public void setBitsPerChannel(int value) {
		NResult.check(NAudioFormatSetBitsPerChannel(getHandle(), value));
	}

	public void setChannelCount(int value) {
		NResult.check(NAudioFormatSetChannelCount(getHandle(), value));
	}

	public void setSampleRate(int value) {
		NResult.check(NAudioFormatSetSampleRate(getHandle(), value));
	}

}
