package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Biometric subtypes, registered with the type map through NBiometricTypes.
 */
public enum NBiometricSubtype implements NEnum {

	;

	private static final Map<Integer, NBiometricSubtype> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NBiometricSubtype.class);
		Native.register(NBiometricSubtype.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NBiometricSubtypeTypeOf(pType);
			}

		}, NBiometricSubtype.class);
	}

	static native int NBiometricSubtypeTypeOf(HNObjectByReference pType);

	public static NBiometricSubtype get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NBiometricSubtype(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
