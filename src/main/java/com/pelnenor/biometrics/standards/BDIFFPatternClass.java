/*
 * Turns int codes into enum constants and back: each constant stores its code, getValue returns
 * it, and get resolves codes through a map made when the class loads. That load step also binds
 * natives and registers a type callback with NTypeMap.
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
 * Fingerprint pattern classes.
 */
public enum BDIFFPatternClass implements NEnum {

	/**
	 * Carries code 0 through the private constructor.
	 */
	UNKNOWN(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPatternClass> lookup;
	private int value;

	static {
		// The map is filled after UNKNOWN exists, because Java creates enum constants before the
		// static block.
		lookup = NTypes.getEnumMap(BDIFFPatternClass.class);
		Native.register(BDIFFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		// Placed after Native.register so the callback's native call is bound when it runs.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPatternClassTypeOf(pType);
			}

		}, BDIFFPatternClass.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPatternClassTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPatternClass get(int value) {
		// Unmapped codes yield whatever NTypes.getEnum returns.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPatternClass(int value) {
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
