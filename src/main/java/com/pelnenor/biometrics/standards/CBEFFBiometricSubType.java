/*
 * Maps CBEFF biometric subtype codes to enum constants and back, and registers the enum with the
 * native type system. Each constant stores its int code, and get resolves a code through a map
 * that NTypes.getEnumMap builds from the constants. The static block binds the native function and
 * registers it through NTypeMap.addEnum. nativeTypeOf then wraps the native type handle in an
 * NType.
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

public enum CBEFFBiometricSubType implements NEnum {

	NO_INFORMATION_GIVEN(0x00000000),
	LEFT(0x00000001),
	RIGHT(0x00000002),
	/**
	 * Each LEFT_ code has bit 0x01 set and its RIGHT_ partner has bit 0x02 instead, with the other
	 * bits equal: 0x05 and 0x06, 0x09 and 0x0A, 0x85 and 0x86.
	 */
	LEFT_THUMB(0x00000005),
	LEFT_POINTER_FINGER(0x00000009),
	LEFT_MIDDLE_FINGER(0x00000011),
	LEFT_RING_FINGER(0x00000021),
	LEFT_LITTLE_FINGER(0x00000041),
	RIGHT_THUMB(0x00000006),
	RIGHT_POINTER_FINGER(0x0000000A),
	RIGHT_MIDDLE_FINGER(0x00000012),
	RIGHT_RING_FINGER(0x00000022),
	RIGHT_LITTLE_FINGER(0x00000042),
	LEFT_PALM(0x00000085),
	LEFT_BACK_OF_HAND(0x00000089),
	LEFT_WRIST(0x00000091),
	RIGHT_PALM(0x00000086),
	RIGHT_BACK_OF_HAND(0x0000008A),
	RIGHT_WRIST(0x00000092);

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, CBEFFBiometricSubType> lookup = NTypes.getEnumMap(CBEFFBiometricSubType.class);
	/**
	 * The code that getValue reports and that the lookup map is keyed by.
	 */
	private final int value;

	// ===========================================================
	// Constructors
	// ===========================================================

	CBEFFBiometricSubType(int val) {
		value = val;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static CBEFFBiometricSubType get(int val) {
		// Resolves by exact value only; no set decoder is declared here, so an ORed value that
		// matches no single constant is not split into parts.
		return NTypes.getEnum(val, lookup);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffBiometricSubTypeTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		Native.register(CBEFFBiometricSubType.class, NBiometrics.NATIVE_LIBRARY);
		// Enum types register through addEnum so the native type can be resolved for this enum
		// class.
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffBiometricSubTypeTypeOf(handle);
			}
		}, CBEFFBiometricSubType.class);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(CbeffBiometricSubTypeTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Null after a successful wrap, so ownership stays with the returned NType; on failure
			// the unwrapped handle is released.
			NObject.unref(handle);
		}
	}

}
