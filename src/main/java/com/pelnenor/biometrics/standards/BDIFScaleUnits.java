/*
 * Links enum constants to int codes: getValue returns a constant's code, and get looks codes up in
 * a map built during class initialization. That initialization also binds the native type function
 * and registers the enum with NTypeMap.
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
 * Units in which scan and image resolutions are given.
 */
public enum BDIFScaleUnits implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFScaleUnits> lookup;
	private int value;

	static {
		// All enum constants exist before this static block, so the map is complete when built.
		lookup = NTypes.getEnumMap(BDIFScaleUnits.class);
		Native.register(BDIFScaleUnits.class, NBiometrics.NATIVE_LIBRARY);
		// Comes after Native.register so BdifScaleUnitsTypeOf is bound by the time the callback
		// calls it.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifScaleUnitsTypeOf(pType);
			}

		}, BDIFScaleUnits.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifScaleUnitsTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFScaleUnits get(int value) {
		// For a code not in lookup, the result is whatever NTypes.getEnum returns.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFScaleUnits(int value) {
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
