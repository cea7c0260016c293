/*
 * Maps quality levels to fixed ints, where a lower nonzero number means better quality and 0
 * stands for UNKNOWN. get resolves an int through a map built from the constants, and isValid asks
 * the native library about the stored value. The static block binds the natives and registers the
 * enum with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum NFIQQuality implements NEnum {

	/** Poor quality. */
	POOR(5),
	/** Fair quality. */
	FAIR(4),
	/** Good quality. */
	GOOD(3),
	/** Very good quality. */
	VERY_GOOD(2),
	/** Excellent quality. */
	EXCELLENT(1),
	/** Unknown quality. */
	UNKNOWN(0);

	/**
	 * Built during class initialization after the constants exist, so every constant is available
	 * to getEnumMap.
	 */
	private static final Map<Integer, NFIQQuality> lookup = NTypes.getEnumMap(NFIQQuality.class);

	private static native boolean NfiqQualityIsValid(int fiqQuality);
	/**
	 * Resolves an int such as 3 to GOOD through the lookup map.
	 */
	public static NFIQQuality get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		Native.register(NFIQQuality.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NfiqQualityTypeOf(pType);
			}}, NFIQQuality.class);
	}

	static native int NfiqQualityTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NfiqQualityTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership has passed to the returned object
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private final int value;

	private NFIQQuality(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Passes the stored int, for example 5 for POOR, to the native check.
	 */
	public boolean isValid() {
		return NfiqQualityIsValid(value);
	}
}
