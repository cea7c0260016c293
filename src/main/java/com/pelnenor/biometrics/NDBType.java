package com.pelnenor.biometrics;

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

public enum NDBType implements NEnum {

	/**
	 * Specifies that subject have no information
	 */
	NONE(0x000),

	/**
	 * Specifies that subject have string type user data.
	 */
	STRING(0x001),

	/**
	 * Specifies that subject have numeric type user data.
	 */
	INTEGER(0x002),

	/**
	 * Specifies that user data is array of bytes.
	 */
	BLOB(0x004);

	static {
		// Registration runs before the lookup field below is initialized, because static
		// initializers run in textual order.
		Native.register(NDBType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			public int typeOf(HNObjectByReference phType) {
				return NDBTypeTypeOf(phType);
			}
		}, NDBType.class);
	}
	/**
	 * Built once after all enum constants exist. It maps the numeric native values back to
	 * constants for get.
	 */
	private static final Map<Integer, NDBType> lookup = NTypes.getEnumMap(NDBType.class);
	private int value;

	private NDBType(int value) {
		this.value = value;
	}

	static native int NDBTypeTypeOf(HNObjectByReference phType);

	/**
	 * Unknown values are handled by NTypes.getEnum.
	 */
	public static NDBType get(int value) {
		return NTypes.getEnum(value, lookup); 
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phHandle = new HNObjectByReference();
		NResult.check(NDBTypeTypeOf(phHandle));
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

	/**
	 * This is the numeric value exchanged with the native library, not the ordinal.
	 */
	public int getValue() {
		return value;
	}
}
