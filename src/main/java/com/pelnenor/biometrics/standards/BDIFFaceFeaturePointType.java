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

/**
 * Values are consecutive codes, not bits: ANTHROPOMETRIC_3D_LANDMARK (3) equals POINT_2D |
 * ANTHROPOMETRIC_2D_LANDMARK (1 | 2). That is why there is no getSet, and each value maps to
 * exactly one constant.
 */
public enum BDIFFaceFeaturePointType implements NEnum {

	/**
	 * Informational point, either automatically derived or manually annotated. Examples include nostril centers, nose tip, lip tips,
	 * eyebrow points, ear lobes, etc. The center of both eyes is derived from the 2D eye coordinates in the facial information
	 * header, and must not be specified as a feature point. Each feature point has only a <code>short</code> coordinates of X and Y,
	 * represented as a 2D <code>short</code> array.
	 */
	POINT_2D(0x01),
	/**
	 * A point from the 2D facial feature points suitable for biometric applications. Each point has a <code>byte</code> code defining
	 * the semantic of the point as well as 2D <code>short</code> coordinates of X and Y, represented as a 2D <code>short</code> array.
	 * The feature point lists may contain ISO 2D feature point codes with values up to 53 (see std.ISO.IEC.IS.19794.5.2011) and/or ICAO
	 * 2D feature point codes with values up to 138 (see std.ICAO.9303). For neutral frontal facial images the feature point list
	 * contains at least the locations of the right and left eye-center landmarks (codes 0 and 1). For non-frontal or expressional face
	 * images where one or two eye-center landmarks cannot be unambiguously determined, the feature point list contains the available
	 * landmarks.
	 */
	ANTHROPOMETRIC_2D_LANDMARK(0x02),
	/**
	 * A point from the 3D facial feature points suitable for biometric applications. Each point has a <code>byte</code> code defining
	 * the semantic of the point and a 3D coordinates of X, Y, and Z, represented as an array of three <code>short</code>-values.
	 * Currently, no such points have been defined by ISO/IEC 19794-5:2011.
	 */
	ANTHROPOMETRIC_3D_LANDMARK(0x03);

	/**
	 * Keyed by getValue. It is declared before the static block, so it is built before the native
	 * registration runs.
	 */
	private static final Map<Integer, BDIFFaceFeaturePointType> lookup = NTypes.getEnumMap(BDIFFaceFeaturePointType.class);

	static {
		// Binds BdifFaceFeaturePointTypeTypeOf by name. The doubled "Type" is part of the native
		// symbol and must stay as written.
		Native.register(BDIFFaceFeaturePointType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceFeaturePointTypeTypeOf(phType);
			}
		}, BDIFFaceFeaturePointType.class);
	}

	private int value;

	private BDIFFaceFeaturePointType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Takes a single code from 1 to 3, the same kind of value held in BDIFFaceFeaturePoint.type.
	 */
	public static BDIFFaceFeaturePointType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static native int BdifFaceFeaturePointTypeTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFaceFeaturePointTypeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Clearing hType hands the handle to the returned NType. The finally block is left to
			// release it only when fromHandle throws.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
}
