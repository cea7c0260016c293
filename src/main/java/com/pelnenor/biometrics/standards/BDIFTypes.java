/*
 * Static helpers that forward BDIF angle, quality, format and certification-flag queries to native
 * functions bound when the class loads. The string converters wrap the optional default in an
 * NStringWrapper, call the native function, check its result code, then copy and free the returned
 * native string before disposing the wrapper. Byte overloads widen their argument as unsigned and
 * delegate to the int versions, and the angle conversions insist on a non-null standard whose
 * value is passed down. The static initializer also maps this class and the listed BDIF classes to
 * one native type lookup, which nativeTypeOf exposes.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public final class BDIFTypes {

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private BDIFTypes() {
		super();
	}

	/**
	 * The flag values are distinct powers of two, so they combine with bitwise OR;
	 * FLAG_NON_STRICT_READ | FLAG_ALLOW_QUALITY gives 5.
	 */
	public static final int FLAG_NON_STRICT_READ = 1;

	public static final int FLAG_DO_NOT_CHECK_CBEFF_PRODUCT_ID = 2;

	public static final int FLAG_ALLOW_QUALITY = 4;

	public static final int FLAG_ALLOW_OUT_OF_BOUNDS_FEATURES = 8;

	/**
	 * These are the two highest unsigned byte values; as a Java byte for qualityToString they are
	 * (byte)254 == -2 and (byte)255 == -1.
	 */
	public static final int QUALITY_NOT_REPORTED = 254;

	public static final int QUALITY_COMPUTATION_FAILED = 255;

	public static String angleToString(int angle) {
		return angleToString(angle, null);
	}

	public static String angleToString(int angle, String defaultValue) {
		// The wrapper is built before the try so that the outer finally disposes only a wrapper
		// that exists; a null default comes from the one-argument overload.
		NStringWrapper sw = new NStringWrapper(defaultValue);
		try {
			HNStringByReference strRef = new HNStringByReference();
			// NResult.check throws on a failing code, so no string is read then, but the outer
			// finally still disposes the wrapper.
			NResult.check(BdifAngleToStringN(angle, sw.getHandle(), strRef));
			HNString value = strRef.getValue();
			try {
				return NTypes.toString(value);
			} finally {
				// The native string is freed even if copying it into a Java String throws, so the
				// handle is never leaked.
				NTypes.free(value);
			}
		} finally {
			sw.dispose();
		}
	}

	public static String angleToString(byte angle) {
		return angleToString(angle, null);
	}

	public static String angleToString(byte angle, String defaultValue) {
		// Masking reads the byte as unsigned: (byte)0xB4 is -76 in Java but passes 180 to the int
		// overload.
		return angleToString(angle & 0xFF, defaultValue);
	}

	public static float angleToDegrees(byte angle, BDIFStandard standard) {
		return angleToDegrees(angle & 0xFF, standard);
	}

	public static float angleToDegrees(int angle, BDIFStandard standard) {
		// Fails fast with the parameter name as the message instead of failing later inside
		// standard.getValue().
		if (standard == null)
			throw new NullPointerException("standard");
		return BdifAngleToDegrees(angle, standard.getValue());
	}

	public static double angleToRadians(byte angle, BDIFStandard standard) {
		return angleToRadians(angle & 0xFF, standard);
	}

	public static double angleToRadians(int angle, BDIFStandard standard) {
		if (standard == null)
			throw new NullPointerException("standard");
		return BdifAngleToRadians(angle, standard.getValue());
	}

	public static int angleFromDegrees(float degrees, BDIFStandard standard) {
		if (standard == null)
			throw new NullPointerException("standard");
		return BdifAngleFromDegrees(degrees, standard.getValue());
	}

	public static int angleFromRadians(double radians, BDIFStandard standard) {
		if (standard == null)
			throw new NullPointerException("standard");
		return BdifAngleFromRadians(radians, standard.getValue());
	}

	public static short getFormatOwner(int format) {
		return BdifGetFormatOwner(format);
	}

	public static short getFormatType(int format) {
		return BdifGetFormatType(format);
	}

	public static int makeFormat(short owner, short type) {
		return BdifMakeFormat(owner, type);
	}

	public static String qualityToString(byte quality) {
		return qualityToString(quality, null);
	}

	public static String qualityToString(byte quality, String defaultValue) {
		NStringWrapper sw = new NStringWrapper(defaultValue);
		try {
			HNStringByReference strRef = new HNStringByReference();
			NResult.check(BdifQualityToStringN(quality, sw.getHandle(), strRef));
			HNString value = strRef.getValue();
			try {
				return NTypes.toString(value);
			} finally {
				NTypes.free(value);
			}
		} finally {
			sw.dispose();
		}
	}

	/**
	 * Returns true if the certification flag specified is valid.
	 * 
	 * @param flag Certification flag to be checked.
	 * @return {@code true} if the certification flag specified is valid; otherwise {@code false}.
	 */
	public static boolean isCertificationFlagValid(byte flag) {
		return BdifCertificationFlagIsValid(flag);
	}

	/**
	 * Length of iris device unique identifier.
	 */
	public static final int IRIS_DEVICE_UNIQUE_IDENTIFIER_LENGTH = 16;

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(BdifTypesTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// the handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			// After success value is null, so this unref is given null; if fromHandle throws,
			// value still holds the handle and it is released here.
			NObject.unref(value);
		}
	}

	static native int BdifTypesTypeOf(HNObjectByReference type);

	private static native int BdifAngleToStringN(int angle, HNString str, HNStringByReference value);

	private static native float BdifAngleToDegrees(int angle, int standard);

	private static native double BdifAngleToRadians(int angle, int standard);

	private static native int BdifAngleFromDegrees(float degrees, int standard);
	
	private static native int BdifAngleFromRadians(double radians, int standard);
	
	private static native short BdifGetFormatOwner(int format);

	private static native short BdifGetFormatType(int format);

	private static native int BdifMakeFormat(short owner, short type);
	
	private static native int BdifQualityToStringN(byte quality, HNString str, HNStringByReference value);

	private static native boolean BdifCertificationFlagIsValid(byte flag);

	static {
		// Binds every native method declared in this class to the biometrics library; doing it in
		// the static initializer guarantees binding before any native call.
		Native.register(BDIFTypes.class, NBiometrics.NATIVE_LIBRARY);
		// Every listed class resolves its native type through BdifTypesTypeOf, the same lookup
		// nativeTypeOf uses.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return BdifTypesTypeOf(type);
			}

		}, BDIFTypes.class, BDIFStandard.class, BDIFScaleUnits.class, BDIFFPPosition.class,
				BDIFFPImpressionType.class, BDIFFPatternClass.class, BDIFFPMinutiaType.class, BDIFGender.class,
				BDIFEyeColor.class, BDIFHairColor.class, BDIFFaceProperty.class, BDIFFaceExpression.class,
				BDIFFaceFeaturePointType.class, BDIFImageSourceType.class, BDIFEyePosition.class,
				BDIFIrisOrientation.class, BDIFIrisScanType.class, BDIFFPMinutiaNeighbor.class,
				BDIFFaceFeaturePoint.class, BDIFCertificationBlock.class, BDIFCertificationSchemeID.class,
				BDIFFaceExpressionBitMask.class, BDIFFacePostAcquisitionProcessing.class,
				BDIFFaceSpatialSamplingRateLevel.class, BDIFFaceTemporalSemantics.class, BDIFFPAnnotation.class,
				BDIFFPAnnotationCode.class, BDIFFPCaptureDeviceTechnology.class, BDIFFPExtendedData.class,
				BDIFFPExtendedDataTypeID.class, BDIFFPMinutiaRidgeEndingType.class, BDIFFPSegmentationStatus.class);
	}
}
