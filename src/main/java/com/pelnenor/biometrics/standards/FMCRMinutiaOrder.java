/*
 * Links integer codes for FMCR minutia ordering to enum constants, and supplies the native library
 * with an NType descriptor. Loading the class binds FmcrMinutiaOrderTypeOf and registers it with
 * NTypeMap. After that, get maps one code, getSet builds a set from a code, and nativeTypeOf wraps
 * the native type handle.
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

import java.util.EnumSet;
import java.util.Map;

public enum FMCRMinutiaOrder implements NEnum {

	/**
	 * The direction codes 1 and 2 sit below the ordering codes 4 to 32, so one int can carry both:
	 * POLAR | DESCENDING = 16 | 2 = 18.
	 */
	ASCENDING(1),
	DESCENDING(2),
	CARTESIAN_XY(4),
	CARTESIAN_YX(8),
	ANGLE(12),
	POLAR(16),
	X_OR_Y_COORDINATE_EXTENTION(32);

	private static final Map<Integer, FMCRMinutiaOrder> LOOKUP = NTypes.getEnumMap(FMCRMinutiaOrder.class);
	private final int value;

	static { 
		Native.register(FMCRMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return FmcrMinutiaOrderTypeOf(reference);
			}
		}, FMCRMinutiaOrder.class);

	}

	FMCRMinutiaOrder(int value) {
		this.value = value;
	}

	static native int FmcrMinutiaOrderTypeOf(HNObjectByReference type);

	public static FMCRMinutiaOrder get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static EnumSet<FMCRMinutiaOrder> getSet(int value) {
		// getSet hands the int, LOOKUP and the enum class to NTypes to build an EnumSet.
		return NTypes.getEnumSet(value, LOOKUP, FMCRMinutiaOrder.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hhType = new HNObjectByReference();
		NResult.check(FmcrMinutiaOrderTypeOf(hhType));
		HNObject hType = hhType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// If fromHandle failed, hType still holds the handle and is released here. Otherwise
			// it is null.
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return this.value;
	}

}
