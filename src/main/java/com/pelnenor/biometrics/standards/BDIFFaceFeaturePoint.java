package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFaceFeaturePointData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * A plain Java value holder. It reaches native code only through a BDIFFaceFeaturePointData
 * wrapper, as toString(String) shows.
 */
public final class BDIFFaceFeaturePoint {

	/**
	 * <code>byte</code> A code value indicating the semantics (i.e. meaning) of an anthropometric 2D landmark or informational
	 * point in the image. The value is ignored when the point type specifies that the point is a non-specific feature point.
	 */
	public byte code;
	/**
	 * The type of feature point. Permitted values: <table border = "1" cellpadding="3" style="border-collapse: collapse"> <tr
	 * align="middle" style="background-color: #F0F0F0;"> <td>Value</td> <td>Meaning</td> </tr> <tr> <td>1</td> <td> <b>POINT_2D</b>
	 * Informational point, either automatically derived or manually annotated. Examples include nostril centers, nose tip,
	 * lip tips, eyebrow points, ear lobes, etc. The center of both eyes is derived from the 2D eye coordinates in the facial
	 * information header, and must not be specified as a feature point. Each feature point has only a <code>short</code>
	 * coordinates of X and Y, represented as a 2D <code>short</code> array </td> </tr> <tr> <td>2</td> <td> <b>ANTHROPOMETRIC_2D_LANDMARK</b>
	 * A point from the 2D facial feature points suitable for biometric applications. Each point has a <code>byte</code> code
	 * defining the semantic of the point as well as 2D <code>short</code> coordinates of X and Y, represented as a 2D <code>
	 * short</code> array. The feature point lists may contain ISO 2D feature point codes with values up to 53 (see
	 * std.ISO.IEC.IS.19794.5.2011) and/or ICAO 2D feature point codes with values up to 138 (see std.ICAO.9303). For
	 * neutral frontal facial images the feature point list contains at least the locations of the right and left eye-center
	 * landmarks (codes 0 and 1). For non-frontal or expressional face images where one or two eye-center landmarks cannot be
	 * unambiguously determined, the feature point list contains the available landmarks. </td> </tr> <tr> <td>3</td> <td> <b>ANTHROPOMETRIC_3D_LANDMARK</b>
	 * A point from the 3D facial feature points suitable for biometric applications. Each point has a <code>byte</code> code
	 * defining the semantic of the point and a 3D coordinates of X, Y, and Z, represented as an array of three <code>short
	 * </code>-values. Currently, no such points have been defined by ISO/IEC 19794-5:2011. </td> </tr> </table>
	 */
	public BDIFFaceFeaturePointType type;
	/**
	 * <code>short</code> The X-coordinate.
	 */
	public short x;
	/**
	 * <code>short</code> The Y-coordinate.
	 */
	public short y;

	static {
		// Binds native methods by name, so BdifFaceFeaturePointTypeOf and
		// BdifFaceFeaturePointToStringN must match the library's exported names.
		Native.register(BDIFFaceFeaturePoint.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this Java class together with BDIFFaceFeaturePointData, the structure type
		// used to pass it to native calls.
		NTypeMap.addStructure(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceFeaturePointTypeOf(phType);
			}
		}, BDIFFaceFeaturePoint.class, BDIFFaceFeaturePointData.class);
	}

	/**
	 * Everything is zero: a POINT_2D at (0, 0) with code 0.
	 */
	public BDIFFaceFeaturePoint() {
		this((byte) 0, (short) 0, (short) 0);
	}

	/**
	 * Defaults the type to POINT_2D, for which the code is ignored. Use the four-argument
	 * constructor when the code must carry meaning.
	 */
	public BDIFFaceFeaturePoint(byte code, short x, short y) {
		this(BDIFFaceFeaturePointType.POINT_2D, code, x, y);
	}

	public BDIFFaceFeaturePoint(BDIFFaceFeaturePointType type, byte code, short x, short y) {
		this.type = type;
		this.code = code;
		this.x = x;
		this.y = y;
	}

	static native int BdifFaceFeaturePointTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFaceFeaturePointTypeOf(phType));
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

	private static native int BdifFaceFeaturePointToStringN(BDIFFaceFeaturePointData ptr, HNString hLabel, HNStringByReference phString);

	@Override
	public String toString() {
		// A null label is passed on to the native formatter unchanged.
		return toString(null);
	}

	/**
	 * Each native resource gets its own finally block and is released in reverse order of
	 * creation. A failure at any step still frees everything created before it.
	 */
	public final String toString(String label) {
		NStringWrapper jLabel = new NStringWrapper(label);
		try {
			BDIFFaceFeaturePointData ptr = new BDIFFaceFeaturePointData();
			try {
				ptr.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				NResult.check(BdifFaceFeaturePointToStringN(ptr, jLabel.getHandle(), phString));
				HNString hString = phString.getValue();
				try {
					// Converted to a Java string first, because the native string is freed as soon
					// as this returns.
					return NTypes.toString(hString);
				} finally {
					NTypes.free(hString);
				}
			} finally {
				ptr.dispose();
			}
		} finally {
			jLabel.dispose();
		}
	}
}
