/*
 * Maps the eight face spatial sampling rate levels, coded 0 to 7, onto Java constants and
 * registers the enum with NTypeMap through a callback to a native type function bound by
 * Native.register. Unlike the flag enums, the codes are consecutive integers rather than bits, so
 * only get is offered for one code and there is no set form. nativeTypeOf fetches the native type
 * handle and wraps it as an NType.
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

import java.util.Map;

public enum BDIFFaceSpatialSamplingRateLevel implements NEnum {

	WIDTH_OF_HEAD_180(0x00000000),
	WIDTH_OF_HEAD_181_TO_240(0x00000001),
	WIDTH_OF_HEAD_241_TO_300(0x00000002),
	/**
	 * Levels rise with the range in the name, so get(3) resolves to WIDTH_OF_HEAD_301_TO_370, one
	 * step above level 2.
	 */
	WIDTH_OF_HEAD_301_TO_370(0x00000003),
	WIDTH_OF_HEAD_371_TO_480(0x00000004),
	WIDTH_OF_HEAD_481_TO_610(0x00000005),
	WIDTH_OF_HEAD_611_TO_750(0x00000006),
	WIDTH_OF_HEAD_751(0x00000007);

	private static final Map<Integer, BDIFFaceSpatialSamplingRateLevel> lookup = NTypes.getEnumMap(BDIFFaceSpatialSamplingRateLevel.class);

	static {
		Native.register(BDIFFaceSpatialSamplingRateLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceSpatialSamplingRateLevelTypeOf(phType);
			}
		}, BDIFFaceSpatialSamplingRateLevel.class);
	}

	private int value;

	private BDIFFaceSpatialSamplingRateLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static BDIFFaceSpatialSamplingRateLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static native int BdifFaceSpatialSamplingRateLevelTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		// The status goes through NResult.check before phType is read, so the out-parameter is
		// only used after the check.
		NResult.check(BdifFaceSpatialSamplingRateLevelTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
}
