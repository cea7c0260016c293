package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Constant for setting matching speed.
 */
public enum NMatchingSpeed implements NEnum {

	/**
	 * Low matching speed.
	 */
	LOW(0x0),
	/**
	 * Medium matching speed.
	 */
	MEDIUM(0x80),
	/**
	 * High matching speed.
	 */
	HIGH(0x100);

	/**
	 * Enum constants are initialized first, in declaration order, so they all exist when this
	 * value-to-constant map is built.
	 */
	private static final Map<Integer, NMatchingSpeed> lookup = NTypes.getEnumMap(NMatchingSpeed.class);

	static {
		// Binds NMatchingSpeedTypeOf and registers the enum against its native type.
		Native.register(NMatchingSpeed.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return NMatchingSpeedTypeOf(type);
			}
		}, NMatchingSpeed.class);
	}

	private int value;

	/**
	 * value is the native numeric code: LOW 0, MEDIUM 0x80 (128), HIGH 0x100 (256).
	 */
	NMatchingSpeed(int value) {
		this.value = value;
	}

	/**
	 * Returns enum constant with specified value.
	 *
	 * @param value Enumeration value to get constant for.
	 * @return Enum constant with specified value.
	 */
	public static NMatchingSpeed get(int value) {
		// Reverse of getValue, for example get(0x80) returns MEDIUM. How an unmapped value is
		// handled is left to NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	static native int NMatchingSpeedTypeOf(HNObjectByReference type);

	/**
	 * Returns the native type of this enumeration.
	 *
	 * @return Native type of this enumeration.
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMatchingSpeedTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the wrapper, so it is only released on failure
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public int getValue() {
		return value;
	}

}
