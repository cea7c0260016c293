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

/**
 * Each constant's number must equal the integer the native library reports for that kind of
 * license information, because get maps native integers back through these values.
 */
public enum NLicenseInfoType implements NEnum {

	/**
	 * Undefined.
	 */
	UNKNOWN(0),
	
	/**
	 * Serial number.
	 */
	SERIAL_NUMBER(1),
	
	/**
	 * Hardware identifier.
	 */
	HARDWARE_ID(2),
	
	/**
	 * License.
	 */
	LICENSE(3);

	/**
	 * Enum constants are initialized before this field, so the map built here already holds all
	 * four entries.
	 */
	private static final Map<Integer, NLicenseInfoType> lookup = NTypes.getEnumMap(NLicenseInfoType.class);

	static {
		Native.register(NLicenseInfoType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			public int typeOf(HNObjectByReference pType) {
				return NLicenseInfoTypeTypeOf(pType);
			}
		}, NLicenseInfoType.class);
	}

	/**
	 * Native integer code of this constant.
	 */
	private int value;

	NLicenseInfoType(int value) {
		this.value = value;
	}

	static native int NLicenseInfoTypeTypeOf(HNObjectByReference pType);

	/**
	 * Gets {@link NLicenseInfoType} by value of {@link NLicenseInfoType}.
	 *
	 * @param value Value of {@link NLicenseInfoType}.
	 * @return {@link NLicenseInfoType} by value.
	 */
	public static NLicenseInfoType get(int value) {
		// For example, get(1) returns SERIAL_NUMBER.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * @return Type instance associated with this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeTypeOf(pType));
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
	 * @return Value of {@link NLicenseInfoType}.
	 */
	public int getValue() {
		return value;
	}

}
