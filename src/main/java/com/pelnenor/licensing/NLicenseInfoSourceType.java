/*
 * Enumerates where a license was obtained from, pairing each constant with the integer code the
 * native licensing library uses. A lookup map built from the constants lets get turn a native code
 * back into a constant, while getValue returns the code. Loading the enum also binds its native
 * type query and registers it in the type map.
 */
package com.pelnenor.licensing;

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

public enum NLicenseInfoSourceType implements NEnum {

	/**
	 * Undefined.
	 */
	UNKNOWN(0),
	
	/**
	 * License file.
	 */
	FILE(1),
	
	/**
	 * Dongle.
	 */
	DONGLE(2),
	
	/**
	 * Internet.
	 */
	INTERNET(3);

	/**
	 * Enum constants are created before this field initializer runs, so every constant already
	 * exists when the map is built.
	 */
	private static final Map<Integer, NLicenseInfoSourceType> lookup = NTypes.getEnumMap(NLicenseInfoSourceType.class);

	static {
		// Only the native type query is bound for this enum; addEnum lets the type map relate the
		// class to that native type.
		Native.register(NLicenseInfoSourceType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			public int typeOf(HNObjectByReference pType) {
				return NLicenseInfoSourceTypeTypeOf(pType);
			}
		}, NLicenseInfoSourceType.class);
	}

	/**
	 * Native integer code of the constant, for example 3 for INTERNET.
	 */
	private int value;

	NLicenseInfoSourceType(int value) {
		this.value = value;
	}

	static native int NLicenseInfoSourceTypeTypeOf(HNObjectByReference pType);

	/**
	 * Gets {@link NLicenseInfoSourceType} by value of {@link NLicenseInfoSourceType}.
	 *
	 * @param value Value of {@link NLicenseInfoSourceType}.
	 * @return {@link NLicenseInfoSourceType} by value.
	 */
	public static NLicenseInfoSourceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * @return Type instance associated with this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NLicenseInfoSourceTypeTypeOf(pType));
		HNObject hValue = pType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * @return Value of {@link NLicenseInfoSourceType}.
	 */
	public int getValue() {
		return value;
	}

}
