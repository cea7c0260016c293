/*
 * Maps the native gender codes to enum constants and back, and registers the enum with NTypeMap so
 * the native type can be resolved from this class. get turns a native int into a constant through
 * a map built once at class initialization. getValue returns the int each constant was declared
 * with. nativeTypeOf wraps the native type handle, clearing the local on success so the finally
 * block releases it only if wrapping failed.
 */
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

public enum NGender implements NEnum {

	/**
	 * The codes are written in hex; UNKNOWN uses 0xFF, which is 255 as an int.
	 */
	UNSPECIFIED(0x00), MALE(0x01), FEMALE(0x02), UNKNOWN(0xFF);

	// ===========================================================
	// Private fields
	// =========================================================== 

	private static final Map<Integer, NGender> lookup;
	private int value;

	static {
		// Enum constants are constructed before the static block runs, so NTypes.getEnumMap sees
		// all four constants when it fills lookup.
		lookup = NTypes.getEnumMap(NGender.class);
		Native.register(NGender.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NGenderTypeOf(pType);
			}
			
		}, NGender.class);
	}

	// ===========================================================
	// Native methods
	// =========================================================== 

	/*package*/static native int NGenderTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// =========================================================== 

	public static NGender get(int value) {
		// Lookup goes through the map built in the static block; how an int with no matching
		// constant is handled is left to NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NGenderTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Private constructor
	// =========================================================== 

	private NGender(int value) {
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// =========================================================== 

	@Override
	public int getValue() {
		return value;
	}

}
