/*
 * Links integer codes for FMC minutia ordering to enum constants, and gives the native library an
 * NType descriptor for the enum. The static initializer binds FmcMinutiaOrderTypeOf and registers
 * it with NTypeMap. After that, get looks codes up and nativeTypeOf wraps the native type handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

@Deprecated
public enum FMCMinutiaOrder implements NEnum {

	/**
	 * Apart from NONE and X_OR_Y_COORDINATE_EXTENSION, each code equals a sum of FMCRMinutiaOrder
	 * values. For example, CARTESIAN_XY_ASCENDING 5 = 1 + 4 and POLAR_DESCENDING 18 = 2 + 16.
	 */
	NONE(0),
	CARTESIAN_XY_ASCENDING(5),
	CARTESIAN_XY_DESCENDING(6),
	CARTESIAN_YX_ASCENDING(9),
	CARTESIAN_YX_DESCENDING(10),
	ANGLE_ASCENDING(13),
	ANGLE_DESCENDING(14),
	POLAR_ASCENDING(17),
	POLAR_DESCENDING(18),
	X_OR_Y_COORDINATE_EXTENSION(32);

	/**
	 * The map is keyed by int code. With no getSet in this enum, get is its only reader.
	 */
	private static final Map<Integer, FMCMinutiaOrder> lookup = NTypes.getEnumMap(FMCMinutiaOrder.class);
	private int value;

	static { 
		Native.register(FMCMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return FmcMinutiaOrderTypeOf(reference);
			}
		}, FMCMinutiaOrder.class);

	}

	FMCMinutiaOrder(int value) {
		this.value = value;
	}

	static native int FmcMinutiaOrderTypeOf(HNObjectByReference type);

	public static FMCMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hhType = new HNObjectByReference();
		// The native status goes to NResult.check before the handle is read out of hhType.
		NResult.check(FmcMinutiaOrderTypeOf(hhType));
		HNObject hType = hhType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return this.value;
	}

}
