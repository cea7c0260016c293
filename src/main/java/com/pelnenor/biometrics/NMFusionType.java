package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Matching fusion types, registered with the type map through NBiometricEngineTypes.
 */
public enum NMFusionType implements NEnum {

	;

	private static final Map<Integer, NMFusionType> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NMFusionType.class);
		Native.register(NMFusionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NMFusionTypeTypeOf(pType);
			}

		}, NMFusionType.class);
	}

	static native int NMFusionTypeTypeOf(HNObjectByReference pType);

	public static NMFusionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NMFusionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
