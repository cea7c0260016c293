/*
 * Java mirror of the native biometric subtype codes for hand side and finger, with int lookup and
 * NTypeMap registration of the enum's native type.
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

import java.util.Map;

/**
 * Each code puts the side in the low two bits (1 right, 2 left) and a finger index shifted left by
 * two (thumb 1 through little finger 5). For example, RIGHT_MIDDLE_FINGER is (3 << 2) | 1 = 0xd
 * and LEFT_RING_FINGER is (4 << 2) | 2 = 0x12.
 */
public enum SCardBiometricSubtype implements NEnum {

	NONE(0x0),

	RIGHT(0x1),

	LEFT(0x2),

	RIGHT_THUMB(0x5),

	RIGHT_POINTER_FINGER(0x9),

	RIGHT_MIDDLE_FINGER(0xd),

	RIGHT_RING_FINGER(0x11),

	RIGHT_LITTLE_FINGER(0x15),

	LEFT_THUMB(0x6),

	LEFT_POINTER_FINGER(0xa),

	LEFT_MIDDLE_FINGER(0xe),

	LEFT_RING_FINGER(0x12),

	LEFT_LITTLE_FINGER(0x16);

	/**
	 * Keyed by each constant's value and built after all constants exist; get resolves only codes
	 * that appear exactly in this map.
	 */
	private static final Map<Integer, SCardBiometricSubtype> lookup = NTypes.getEnumMap(SCardBiometricSubtype.class);

	static {
		Native.register(SCardBiometricSubtype.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new SCardBiometricSubtypeNativeTypeOf(), SCardBiometricSubtype.class);
	}

	///////////////////////////////////////////Native Methods///////////////////////////////////////
	static native int SCardBiometricSubtypeTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private int value;

	private SCardBiometricSubtype(int val) {
		value = val;
	}

	/**
	 * Gets <see cref="SCardBiometricSubtype"/> object by it's value.
	 * @param value Int value of SCardBiometricSubtype
	 * @return SCardBiometricSubtype object
	 */
	public static SCardBiometricSubtype get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// The type handle is released only when fromHandle throws; on success no unref is done
		// here.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(SCardBiometricSubtypeTypeOf(typePtr));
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
