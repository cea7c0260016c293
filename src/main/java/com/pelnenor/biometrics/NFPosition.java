package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Friction-ridge positions. The codes are the position codes of the ANSI/NIST records (unknown finger
 * 0, unknown palm 20).
 */
public enum NFPosition implements NEnum {

	UNKNOWN(0), UNKNOWN_PALM(20);

	private static final Map<Integer, NFPosition> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NFPosition.class);
		Native.register(NFPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFPositionTypeOf(pType);
			}

		}, NFPosition.class);
	}

	static native int NFPositionTypeOf(HNObjectByReference pType);

	public static NFPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
