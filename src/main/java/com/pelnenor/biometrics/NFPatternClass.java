/*
 * Maps native int pattern-class codes to constants through a lookup map built from the constants,
 * then registers the enum's native type with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Fingerprint pattern classes; UNKNOWN is 0.
 */
public enum NFPatternClass implements NEnum {

	UNKNOWN(0);

	private static final Map<Integer, NFPatternClass> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NFPatternClass.class);
		// Reading NBiometrics.NATIVE_LIBRARY initializes NBiometrics first, so a failed library
		// load stops this enum from initializing.
		Native.register(NFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFPatternClassTypeOf(pType);
			}

		}, NFPatternClass.class);
	}

	static native int NFPatternClassTypeOf(HNObjectByReference pType);

	/**
	 * How a code is resolved, including a code with no constant, is left to NTypes.getEnum and
	 * lookup.
	 */
	public static NFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFPatternClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
