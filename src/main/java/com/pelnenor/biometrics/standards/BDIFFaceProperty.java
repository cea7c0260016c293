/*
 * Maps face property flags onto Java constants, each holding one bit of an int mask, and registers
 * the enum with NTypeMap so its native type can be resolved. The static block binds the native
 * method to the biometrics library before the registration callback can call it. get, getSet and
 * nativeTypeOf all work from that shared state.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

import java.util.EnumSet;
import java.util.Map;

public enum BDIFFaceProperty implements NEnum {

	SPECIFIED(0x00000001),
	GLASSES(0x00000002),
	MOUSTACHES(0x00000004),
	BEARD(0x00000008),
	TEETH_VISIBLE(0x00000010),
	BLINK(0x00000020),
	MOUTH_OPEN(0x00000040),
	LEFT_EYE_PATCH(0x00000080),
	RIGHT_EYE_PATCH(0x00000100),
	BOTH_EYE_PATCH(0x00000200),
	DARK_GLASSES(0x00000400),
	DISTORTING_CONDITION(0x00000800),
	HEAD_COVERINGS(0x00001000),
	/**
	 * The bits jump from 0x00001000 to 0x01000000, so bits 13 through 23 have no constant here; a
	 * mask such as 0x01000002 combines GLASSES and HAT.
	 */
	HAT(0x01000000),
	SCARF(0x02000000),
	NO_EAR(0x04000000);

	private static final Map<Integer, BDIFFaceProperty> lookup = NTypes.getEnumMap(BDIFFaceProperty.class);

	static {
		Native.register(BDIFFaceProperty.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFacePropertiesTypeOf(phType);
			}
		}, BDIFFaceProperty.class);
	}

	private int value;

	private BDIFFaceProperty(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static BDIFFaceProperty get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<BDIFFaceProperty> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, BDIFFaceProperty.class);
	}

	static native int BdifFacePropertiesTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFacePropertiesTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Clearing hType after wrapping keeps the finally block from releasing the handle
			// given to the returned NType; if wrapping throws, the handle is still released.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
}
