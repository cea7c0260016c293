/*
 * Enum of int-coded constants: get looks a code up in a map built once at class load, and getValue
 * returns a constant's code. Loading binds the native type function before registering the enum
 * with NTypeMap.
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
 * Finger and palm position codes.
 */
public enum BDIFFPPosition implements NEnum {

	/**
	 * Built with code 0, which the private constructor stores in value and getValue returns.
	 */
	UNKNOWN(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPPosition> lookup;
	private int value;

	static {
		// Runs after UNKNOWN is created, since Java makes enum constants first, so the map
		// includes it.
		lookup = NTypes.getEnumMap(BDIFFPPosition.class);
		Native.register(BDIFFPPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Calls the native function bound just above and returns its int unchanged.
				return BdifFPPositionTypeOf(pType);
			}

		}, BDIFFPPosition.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPPositionTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPPosition get(int value) {
		// Class initialization precedes any get call, so lookup is in place.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPPosition(int value) {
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
