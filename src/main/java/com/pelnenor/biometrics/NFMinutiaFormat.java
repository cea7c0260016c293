package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Minutia formats of a fingerprint record, registered with the type map through NBiometricTypes.
 */
public enum NFMinutiaFormat implements NEnum {

	;

	private static final Map<Integer, NFMinutiaFormat> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NFMinutiaFormat.class);
		Native.register(NFMinutiaFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFMinutiaFormatTypeOf(pType);
			}

		}, NFMinutiaFormat.class);
	}

	static native int NFMinutiaFormatTypeOf(HNObjectByReference pType);

	public static NFMinutiaFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFMinutiaFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
