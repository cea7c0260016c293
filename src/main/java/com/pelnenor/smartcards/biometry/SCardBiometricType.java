/*
 * Java mirror of the native biometric type codes, each a distinct single bit. It offers lookup of
 * one code, decoding of a combined mask into an EnumSet, and NTypeMap registration of the enum's
 * native type.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Values run from 0x1 to 0x80000 with one bit per constant, so several can be OR-ed into one int;
 * for example, FINGERPRINT | IRIS is 0x8 | 0x10 = 0x18.
 */
public enum SCardBiometricType implements NEnum {

	MULTIPLE_BIOMETRICS(0x1),

	FACIAL_FEATURES(0x2),

	VOICE(0x4),

	FINGERPRINT(0x8),

	IRIS(0x10),

	RETINA(0x20),

	HAND_GEOMETRY(0x40),

	SIGNATURE_DYNAMICS(0x80),

	KEYSTROKE_DYNAMICS(0x100),

	LIP_MOVEMENT(0x200),

	THERMAL_FACE_IMAGE(0x400),

	THERMAL_HAND_IMAGE(0x800),

	GAIT(0x1000),

	BODY_ODOR(0x2000),

	DNA(0x4000),

	EAR_SHAPE(0x8000),

	FINGER_GEOMETRY(0x10000),

	PALM_PRINT(0x20000),

	VEIN_PATTERN(0x40000),

	FOOT_PRINT(0x80000);

	/**
	 * Keyed by each constant's value and shared by get and getSet; it is filled after the
	 * constants are constructed and before the static block runs.
	 */
	private static Map<Integer, SCardBiometricType> lookup = NTypes.getEnumMap(SCardBiometricType.class);

	static {
		Native.register(SCardBiometricType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new SCardBiometricTypeNativeTypeOf(), SCardBiometricType.class);
	}

	///////////////////////////////////////////Native Methods///////////////////////////////////////
	static native int SCardBiometricTypeTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private int value;

	private SCardBiometricType(int value) {
		this.value = value;
	}

	/**
	 * Gets <see cref="com.pelnenor.smartcards.biometry.SCardBiometricType"/> object by it's value.
	 * @param value Int value of SCardBiometricType
	 * @return SCardBiometricType object
	 */
	public static SCardBiometricType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Passes a combined mask such as 0x18, with the lookup map and enum class, to NTypes to build
	 * an EnumSet; get is for a single code.
	 */
	public static EnumSet<SCardBiometricType> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, SCardBiometricType.class);
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// Releases the type handle only if wrapping it as an NType throws.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(SCardBiometricTypeTypeOf(typePtr));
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

	@Override
	public int getValue() {
		return value;
	}
}
