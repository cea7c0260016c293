package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Biometric modalities as one int mask; getSet splits such a mask into constants.
 */
public enum NBiometricType implements NEnum {

	;

	private static final Map<Integer, NBiometricType> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NBiometricType.class);
		Native.register(NBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NBiometricTypeTypeOf(pType);
			}

		}, NBiometricType.class);
	}

	static native int NBiometricTypeTypeOf(HNObjectByReference pType);

	public static NBiometricType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricType> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NBiometricType.class);
	}

	private NBiometricType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
