/*
 * Keeps an int code on each enum constant: getValue returns it and get maps a code back through a
 * map built at class load. Class loading also binds the native type function and then registers
 * the enum with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Gender codes.
 */
public enum BDIFGender implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFGender> lookup;
	private int value;

	static {
		// Enum constants are created before this block, so the map covers them all.
		lookup = NTypes.getEnumMap(BDIFGender.class);
		Native.register(BDIFGender.class, NBiometrics.NATIVE_LIBRARY);
		// Follows binding, since the callback's call to BdifGenderTypeOf fails with
		// UnsatisfiedLinkError until the method is bound.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifGenderTypeOf(pType);
			}

		}, BDIFGender.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifGenderTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFGender get(int value) {
		// Codes not in lookup give whatever NTypes.getEnum returns.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFGender(int value) {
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
