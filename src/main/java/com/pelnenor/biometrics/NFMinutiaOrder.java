/*
 * Lists minutia ordering options, each carrying the integer code used by the native library, and
 * registers the enum with NTypeMap when the class loads. get maps a code back to a constant
 * through a lookup table built from every constant, and nativeTypeOf fetches the native type
 * descriptor.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum NFMinutiaOrder implements NEnum {
	NONE(0),
	CARTESIAN_XY_ASCENDING(5),
	CARTESIAN_XY_DESCENDING(6),
	CARTESIAN_YX_ASCENDING(9),
	CARTESIAN_YX_DESCENDING(10),
	ANGLE_ASCENDING(13),
	ANGLE_DESCENDING(14),
	POLAR_ASCENDING(17),
	POLAR_DESCENDING(18),
	QUALITY_ASCENDING(0x1000001),
	QUALITY_DESCENDING(0x1000002),
	/**
	 * 0x80000000 is a valid int literal equal to -2147483648, so getValue returns a negative
	 * number for this constant.
	 */
	MATCHING(0x80000000),
	;

	/**
	 * Enum constants are created before this initializer runs, so the table can read every
	 * constant's value.
	 */
	private static final Map<Integer, NFMinutiaOrder> lookup = NTypes.getEnumMap(NFMinutiaOrder.class);
	private int value;

	static {
		Native.register(NFMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFMinutiaOrderTypeOf(typeRef);
			}
		}, NFMinutiaOrder.class);
	}

	private NFMinutiaOrder(int value) {
		this.value = value;
	}

	static native int NFMinutiaOrderTypeOf(HNObjectByReference type);

	/**
	 * How an unlisted code resolves is left to NTypes.getEnum.
	 */
	public static NFMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFMinutiaOrderTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType nativeType = NObject.fromHandle(value, true, true, NType.class);
			// the handle is released here only when fromHandle fails
			value = null;
			return nativeType;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
