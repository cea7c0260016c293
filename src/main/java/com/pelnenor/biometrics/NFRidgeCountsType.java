package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Ridge count types of a fingerprint record, registered with the type map through NBiometricTypes.
 */
public enum NFRidgeCountsType implements NEnum {

	;

	private static final Map<Integer, NFRidgeCountsType> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NFRidgeCountsType.class);
		Native.register(NFRidgeCountsType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFRidgeCountsTypeTypeOf(pType);
			}

		}, NFRidgeCountsType.class);
	}

	static native int NFRidgeCountsTypeTypeOf(HNObjectByReference pType);

	public static NFRidgeCountsType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFRidgeCountsType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
