/*
 * Enum of int codes with two-way lookup: getValue returns a constant's code, and get finds a
 * constant through a map built when the class loads. Loading also binds the native type function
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
 * Hair colour codes.
 */
public enum BDIFHairColor implements NEnum {

	/**
	 * The hex literal 0x00 is the int 0, stored by the private constructor.
	 */
	UNSPECIFIED(0x00);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFHairColor> lookup;
	private int value;

	static {
		// UNSPECIFIED already exists here, as Java creates enum constants first, so the map
		// includes it.
		lookup = NTypes.getEnumMap(BDIFHairColor.class);
		// Must run before the callback can call BdifHairColorTypeOf.
		Native.register(BDIFHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifHairColorTypeOf(pType);
			}

		}, BDIFHairColor.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifHairColorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFHairColor get(int value) {
		// Class initialization completes lookup before this runs.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFHairColor(int value) {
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
