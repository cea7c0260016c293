/*
 * Binds static native methods to the biometrics library and registers one type-of callback that
 * covers this class and the listed biometric enum and struct classes. It also converts angles and
 * quality values through native calls. Each string conversion wraps the optional format, calls the
 * native function, copies the returned native string, frees it, and then disposes the format
 * wrapper.
 */
package com.pelnenor.biometrics;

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
 * Exposes native methods for working with biometric type values.
 */
public
class NBiometricTypes {

	/**
	 * Read as unsigned, these two sentinels are 254 and 255, outside the QUALITY_MIN to
	 * QUALITY_MAX range of 0 to 100. As signed Java bytes they are -2 and -1.
	 */
	public static final byte QUALITY_UNKNOWN = (byte) 0xFE;
	public static final byte QUALITY_FAILED = (byte) 0xFF;
	public static final byte QUALITY_MIN = 0;
	public static final byte QUALITY_MAX = 100;

	public static final byte PHRASE_ID_UNKNOWN = 0;

	private NBiometricTypes() { }

	static {
		// Class initialization runs this block before any native method here can be called, so
		// every binding and the type map entry are in place first.
		Native.register(NBiometricTypes.class, com.pelnenor.biometrics.NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			public int typeOf(HNObjectByReference phType) {
				return NBiometricTypesTypeOf(phType);
			}
		}, NBiometricTypes.class, NBiometricType.class, NBiometricSubtype.class, NBiometricStatus.class, NFImpressionType.class, NFPosition.class, NEPosition.class, NFPatternClass.class, NFMinutiaFormat.class, NFMinutiaType.class, NFRidgeCountsType.class, NGender.class, NLProperty.class, NLExpression.class, NLivenessMode.class, NLivenessAction.class, NFMinutia.class, NFMinutiaNeighbor.class, NFCore.class, NFDelta.class, NFDoubleCore.class, NLFeaturePoint.class, NEImageType.class, NFIQQuality.class, NTemplateSize.class);
	}

	static native int NBiometricTypesTypeOf(HNObjectByReference phType);

	/**
	 * If fromHandle throws, the finally block releases the native handle. On success the handle is
	 * set to null first, so the reference now held by the returned NType is not released.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phHandle = new HNObjectByReference();
		NResult.check(NBiometricTypesTypeOf(phHandle));
		HNObject handle = phHandle.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int NBiometricAngleFromDegrees(float degrees);
	public static int angleFromDegrees(float degrees) {
		return NBiometricAngleFromDegrees(degrees);
	}

	private static native int NBiometricAngleFromRadians(double radians);
	public static int angleFromRadians(double radians) {
		return NBiometricAngleFromRadians(radians);
	}

	private static native float NBiometricAngleToDegrees(int angle256);
	public static float angleToDegrees(int angle256) {
		return NBiometricAngleToDegrees(angle256);
	}

	public static float angleToDegrees(byte angle256) {
		// Masking treats the byte as unsigned before widening. For example, (byte) 0xC0 becomes
		// 192 rather than -64.
		return angleToDegrees(angle256 & 0xFF);
	}

	private static native double NBiometricAngleToRadians(int angle256);
	public static double angleToRadians(int angle256) {
		return NBiometricAngleToRadians(angle256);
	}

	public static double angleToRadians(byte angle256) {
		return angleToRadians(angle256 & 0xFF);
	}

	private static native int NBiometricAngleToStringN(int angle256, HNString hString, HNStringByReference phString);
	/**
	 * The format may be null, as the shorter overloads pass. The inner finally frees the native
	 * result string even when conversion throws, and the format wrapper is disposed only after
	 * that.
	 */
	public static String angleToString(int angle256, String format) {
		NStringWrapper sFormat = new NStringWrapper(format);
		try {
			HNStringByReference phString = new HNStringByReference();
			NResult.check(NBiometricAngleToStringN(angle256, sFormat.getHandle(), phString));
			HNString hString = phString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			sFormat.dispose();
		}
	}

	public static String angleToString(int angle256) {
		return angleToString(angle256, null);
	}

	public static String angleToString(byte angle256, String format) {
		return angleToString(angle256 & 0xFF, format);
	}

	public static String angleToString(byte angle256) {
		return angleToString(angle256 & 0xFF, null);
	}

	private static native int NBiometricQualityToStringN(byte quality, HNString hString, HNStringByReference phString);
	/**
	 * The quality byte goes to the native call unchanged, with no unsigned widening. The cleanup
	 * order matches angleToString.
	 */
	public static String qualityToString(byte quality, String format) {
		NStringWrapper sFormat = new NStringWrapper(format);
		try {
			HNStringByReference phString = new HNStringByReference();
			NResult.check(NBiometricQualityToStringN(quality, sFormat.getHandle(), phString));
			HNString hString = phString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			sFormat.dispose();
		}
	}

	public static String qualityToString(byte quality) {
		return qualityToString(quality, null);
	}

	private static native boolean NBiometricQualityIsValid(byte quality);
	public static boolean isQualityValid(byte quality) {
		return NBiometricQualityIsValid(quality);
	}

}
