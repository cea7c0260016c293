package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

/**
 * Static helpers for the combined authentication-type and FMR-grade byte. The packing and the
 * validity rules live in native code. The class is not instantiable.
 */
public final class NSmartCardsBiometry {

	static {
		Native.register(NSmartCardsBiometry.class, NMedia.NATIVE_LIBRARY);
		// Registers the native type for this class together with the biometric type, subtype and
		// challenge qualifier enums.
		NTypeMap.add(new NSmartCardsBiometryNativeTypeOf(), NSmartCardsBiometry.class, SCardBiometricType.class,
				SCardBiometricSubtype.class, SCardChallengeQualifier.class);
	}

	///////////////////////////////////////////Native Methods///////////////////////////////////////
	private static native boolean NSmartCardBiometryAuthenticationTypeAndFmrGradeByteIsValid(byte authenticationTypeAndFmrGradeByte);
	private static native boolean NSmartCardBiometryAuthenticationTypeIsValid(int value);
	private static native boolean NSmartCardBiometryFmrGradeIsValid(int value);
	private static native int NSmartCardBiometryGetAuthenticationType(byte authenticationTypeAndFmrGradeByte, IntByReference value);
	private static native int NSmartCardBiometryGetFmrGrade(byte authenticationTypeAndFmrGradeByte, IntByReference value);
	private static native int NSmartCardBiometryMakeAuthenticationTypeAndFmrGradeByte(int authenticationType, int fmrGrade, ByteByReference result);
	static native int NSmartCardsBiometryTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private NSmartCardsBiometry() { }

	/**
	 * Checks if byte value is valid biometric setup byte consisting of authentication type and FMR
	 * grade
	 * @param b Byte value
	 * @return Returns <c>true</c> if byte value is valid biometric setup byte consisting of authentication
	 * type and FMR grade
	 */
	public static boolean authenticationTypeAndFmrGradeByteIsValid(byte b) {
		// Validation is done entirely in native code; there is no Java-side check.
		return NSmartCardBiometryAuthenticationTypeAndFmrGradeByteIsValid(b);
	}

	/**
	 * Checks if value is valid <see cref="SCardAuthenticationType"/>
	 * @param value Value
	 * @return Returns <c>true</c> if value is valid <see cref="SCardAuthenticationType"/>
	 */
	public static boolean authenticationTypeIsValid(SCardAuthenticationType value) {
		// A null value throws NullPointerException from getValue before any native call.
		return NSmartCardBiometryAuthenticationTypeIsValid(value.getValue());
	}

	/**
	 * Checks if value is valid <see cref="SCardFMRGrade"/>
	 * @param value Value
	 * @return Returns <c>true</c> if value is valid <see cref="SCardFMRGrade"/>
	 */
	public static boolean fmrGradeIsValid(SCardFMRGrade value) {
		return NSmartCardBiometryFmrGradeIsValid(value.getValue());
	}

	/**
	 * Gets authentication type from a byte value
	 * @param authenticationTypeAndFmrGradeByte Byte value
	 * @return Resulting <see cref="SCardAuthenticationType"/>
	 */
	public static SCardAuthenticationType getAuthenticationType(byte authenticationTypeAndFmrGradeByte) {
		IntByReference value = new IntByReference();
		// A failing native result throws instead of yielding a value.
		NResult.check(NSmartCardBiometryGetAuthenticationType(authenticationTypeAndFmrGradeByte, value));
		return SCardAuthenticationType.get(value.getValue());
	}

	/**
	 * Gets FMR grade from a byte value
	 * @param authenticationTypeAndFmrGradeByte Byte value
	 * @return Resulting <see cref="com.pelnenor.smartcards.biometry.SCardFMRGrade"/>
	 */
	public static SCardFMRGrade getFMRGrade(byte authenticationTypeAndFmrGradeByte) {
		IntByReference value = new IntByReference();
		NResult.check(NSmartCardBiometryGetFmrGrade(authenticationTypeAndFmrGradeByte, value));
		return SCardFMRGrade.get(value.getValue());
	}

	/**
	 * Makes authentication type and FMR grade byte from passed values.
	 * @param authenticationType Authentication type
	 * @param fmrGrade FMR grade
	 * @return Resulting byte
	 */
	public static byte makeAuthenticationTypeAndFmrGrade(SCardAuthenticationType authenticationType, SCardFMRGrade fmrGrade) {
		ByteByReference result = new ByteByReference();
		// Both arguments are dereferenced before the native call, so a null argument throws
		// NullPointerException.
		NResult.check(NSmartCardBiometryMakeAuthenticationTypeAndFmrGradeByte(authenticationType.getValue(), fmrGrade.getValue(), result));
		return result.getValue();
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// The type handle is released only if wrapping it fails. Otherwise the returned NType
		// holds it.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(NSmartCardsBiometryTypeOf(typePtr));
		HNObject typeHandle = typePtr.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(typeHandle);
			}
		}
	}
}
