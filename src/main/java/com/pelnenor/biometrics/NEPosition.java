package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Eye positions of iris samples, held natively as int codes.
 */
public enum NEPosition implements NEnum {

	;

	private static final Map<Integer, NEPosition> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NEPosition.class);
		Native.register(NEPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NEPositionTypeOf(pType);
			}

		}, NEPosition.class);
	}

	static native int NEPositionTypeOf(HNObjectByReference pType);

	public static NEPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NEPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
