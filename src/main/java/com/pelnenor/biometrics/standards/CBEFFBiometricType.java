/*
 * Maps CBEFF biometric type flags to enum constants. Every value is a single bit, so several types
 * can be ORed into one int. get resolves one exact value through the lookup map. getSet hands a
 * whole int to NTypes.getEnumSet to produce an EnumSet. The static blocks first build the map,
 * then bind the native function and register the enum. nativeTypeOf wraps the native type handle
 * in an NType.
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

public enum CBEFFBiometricType implements NEnum {

	MULTIPLE_BIOMETRIC_TYPES_USED(0x00000001),
	FACE(0x00000002),
	VOICE(0x00000004),
	FINGER(0x00000008),
	IRIS(0x00000010),
	RETINA(0x00000020),
	HAND_GEOMETRY(0x00000040),
	SIGNATURE_SIGN(0x00000080),
	KEYSTROKE_DYNAMICS(0x00000100),
	LIP_MOVEMENT(0x00000200),
	THERMAL_FACE_IMAGE(0x00000400),
	THERMAL_HAND_IMAGE(0x00000800),
	GAIT(0x00001000),
	VEIN(0x00002000),
	DNA(0x00004000),
	EAR(0x00008000),
	FOOT(0x00010000),
	SCENT(0x00020000),
	/**
	 * Bits 0x00040000 through 0x00800000 and 0x04000000 through 0x20000000 carry no constant.
	 */
	FINGER_GEOMETRY(0x01000000),
	PALM_PRINT(0x02000000),
	OTHER(0x40000000),
	/**
	 * As an int literal 0x80000000 is Integer.MIN_VALUE, -2147483648, so this value is negative
	 * and sorts below all others in any signed comparison.
	 */
	PASSWORD(0x80000000);

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, CBEFFBiometricType> lookup;
	private int value;

	static {
		// Enum constants are created before this static block runs, so getEnumMap sees all of
		// them; get and getSet depend on the map being filled here first.
		lookup = NTypes.getEnumMap(CBEFFBiometricType.class);
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	CBEFFBiometricType(int val) {
		value = val;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static CBEFFBiometricType get(int val) {
		return NTypes.getEnum(val, lookup);
	}

	public static EnumSet<CBEFFBiometricType> getSet(int val) {
		// Unlike get, this takes a combined mask such as FACE|FINGER, 0x02|0x08 = 0x0A.
		return NTypes.getEnumSet(val, lookup, CBEFFBiometricType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffBiometricTypeTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		// Placed after the lookup block, so the map exists even if registration fails.
		Native.register(CBEFFBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffBiometricTypeTypeOf(handle);
			}
		}, CBEFFBiometricType.class);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(CbeffBiometricTypeTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only when wrapping did not complete; after success handle is
			// null.
			NObject.unref(handle);
		}
	}

}
