/*
 * Static helpers that inspect and build a smart-card APDU class byte by delegating to the media
 * native library. Callers pass the byte as an int from 0 to 255. Each method range-checks it,
 * casts it to byte and forwards it, so the native side sees the same bit pattern. getValue goes
 * the other way: it composes a byte from its parts and returns it unsigned. toString formats one
 * byte through a native string that is freed after it is copied.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;

public final class APDUClass {

	static {
		Native.register(APDUClass.class, NMedia.NATIVE_LIBRARY);
	}

	private static native boolean ApduClassIsValid(byte value);

	private static native int ApduClassGetChannelNumber(byte value);

	private static native int ApduClassGetSecureMessaging(byte value);

	private static native boolean ApduClassIsInterindustry(byte value);

	private static native boolean ApduClassIsInterindustryReserved(byte value);

	private static native boolean ApduClassIsProprietary(byte value);

	private static native boolean ApduClassIsInterindustryFirst(byte value);

	private static native boolean ApduClassIsInterindustryFurther(byte value);

	private static native boolean ApduClassIsLastOrTheOnly(byte value);

	private static native int ApduClassTypeOf(HNObjectByReference handle);

	private static native int ApduClassToStringN(byte value, HNString format, HNStringByReference hString);

	private static native int ApduClassCreate(boolean interindustry, int secureMessaging, int channelNumber, ByteByReference value);

	public static boolean isValid(int value) {
		// Unlike the other queries, an out-of-range value yields false instead of an exception.
		// The cast keeps the low eight bits: 200 becomes byte -56, bit pattern 0xC8.
		return value < 0 || value > 255 ? false : ApduClassIsValid((byte) value);
	}

	public static APDUClassSecureMessaging getSecureMessaging(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		// The native integer code is mapped back to an enum constant through the enum's lookup
		// table.
		return APDUClassSecureMessaging.get(ApduClassGetSecureMessaging((byte) value));
	}

	public static int getChannelNumber(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassGetChannelNumber((byte) value);
	}

	public static boolean isInterindustry(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsInterindustry((byte) value);
	}

	public static boolean isInterindustryFirst(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsInterindustryFirst((byte) value);
	}

	public static boolean isInterindustryFurther(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsInterindustryFurther((byte) value);
	}

	public static boolean isInterindustryReserved(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsInterindustryReserved((byte) value);
	}

	public static boolean isProprietary(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsProprietary((byte) value);
	}

	public static boolean isLastOrTheOnly(int value) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		return ApduClassIsLastOrTheOnly((byte) value);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ApduClassTypeOf(handle));
		HNObject hType = handle.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Runs on both paths: after success hType is null because the NType now holds the
			// handle, and if fromHandle threw, the still-set handle is released here instead of
			// leaking.
			NObject.unref(hType);
		}
	}

	public static int getValue(boolean interindustry, APDUClassSecureMessaging secureMessaging, int channelNumber) {
		ByteByReference value = new ByteByReference();
		// channelNumber is not range-checked in Java; it goes straight to ApduClassCreate, and any
		// failure code is passed to NResult.check.
		NResult.check(ApduClassCreate(interindustry, secureMessaging.getValue(), channelNumber, value));
		// The byte comes back signed, so masking with 0xFF restores the 0..255 range: a returned
		// -128 becomes 128, and -1 becomes 255.
		return value.getValue() & 0xFF;
	}

	public String toString(int value) {
		// Delegates to the two-argument form with a null format string.
		return toString(value, null);
	}

	public String toString(int value, String format) {
		if (value < 0 || value > 255) {
			throw new IllegalArgumentException("value must be in range [0..255]");
		}
		NStringWrapper formatWrapper = new NStringWrapper(format);
		try {
			HNStringByReference hString = new HNStringByReference();
			// ApduClassToStringN writes a native string into hString; it is copied into a Java
			// String and freed in the inner finally, before the format wrapper is disposed in the
			// outer one.
			NResult.check(ApduClassToStringN((byte) value, formatWrapper.getHandle(), hString));
			try {
				return NTypes.toString(hString.getValue());
			} finally {
				NTypes.free(hString.getValue());
			}
		} finally {
			formatWrapper.dispose();
		}
	}
}
