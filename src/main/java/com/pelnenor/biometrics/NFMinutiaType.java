/*
 * Lists minutia kinds with the integer codes used by the native library; UNKNOWN, code 0, is what
 * the no-argument NFMinutia constructor assigns. Loading the class binds its native method and
 * registers the enum with NTypeMap, and get turns a code back into a constant through a table
 * built from all constants.
 */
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

public enum NFMinutiaType implements NEnum {
	UNKNOWN(0),
	END(0x01),
	BIFURCATION(0x02),
	OTHER(0x03),
	;

	/**
	 * Built after all four constants exist, from every constant in the enum.
	 */
	private static final Map<Integer, NFMinutiaType> lookup = NTypes.getEnumMap(NFMinutiaType.class);
	private int value;

	static {
		Native.register(NFMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFMinutiaTypeTypeOf(typeRef);
			}
		}, NFMinutiaType.class);
	}

	private NFMinutiaType(int value) {
		this.value = value;
	}

	static native int NFMinutiaTypeTypeOf(HNObjectByReference type);

	public static NFMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns the native type descriptor, which owns the handle once fromHandle succeeds.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFMinutiaTypeTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType nativeType = NObject.fromHandle(value, true, true, NType.class);
			// the handle is released here only when fromHandle fails
			value = null;
			return nativeType;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
