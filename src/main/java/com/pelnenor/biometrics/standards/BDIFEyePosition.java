/*
 * Converts between int codes and enum constants: getValue returns a constant's stored code, and
 * get resolves a code through a map made once during class initialization. That initialization
 * also binds the native type function and registers the enum with NTypeMap.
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
 * Position of the eye that an iris image shows.
 */
public enum BDIFEyePosition implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFEyePosition> lookup;
	private int value;

	static {
		// Runs after the enum constants exist, which Java guarantees for an enum's static block,
		// so the map covers them all.
		lookup = NTypes.getEnumMap(BDIFEyePosition.class);
		Native.register(BDIFEyePosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Returns the native result as is, handing pType through unchanged.
				return BdifEyePositionTypeOf(pType);
			}

		}, BDIFEyePosition.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifEyePositionTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFEyePosition get(int value) {
		// Any call triggers class initialization first, so lookup is set before use.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFEyePosition(int value) {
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
