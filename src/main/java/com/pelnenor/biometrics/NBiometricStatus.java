package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Status of a biometric operation, as the native engine reports it. Only the statuses this SDK names
 * are listed; NONE (0) is left out, as nothing here names it, so OK is 1 as in the other status enums.
 */
public enum NBiometricStatus implements NEnum {

	OK(1), BAD_OBJECT(2), DUPLICATE_ID(3), ID_NOT_FOUND(4), MATCH_NOT_FOUND(5), TOO_MANY_RESULTS_TO_SORT(6), INTERNAL_ERROR(7);

	private static final Map<Integer, NBiometricStatus> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NBiometricStatus.class);
		Native.register(NBiometricStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NBiometricStatusTypeOf(pType);
			}

		}, NBiometricStatus.class);
	}

	static native int NBiometricStatusTypeOf(HNObjectByReference pType);

	public static NBiometricStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NBiometricStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
