/*
 * Enum whose constants each carry an int code; get maps a code to its constant through a map built
 * at class load, and getValue gives the code back. The static block also binds natives and
 * registers the type callback with NTypeMap.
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
 * Eye colour codes.
 */
public enum BDIFEyeColor implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFEyeColor> lookup;
	/**
	 * Set once by the private constructor; nothing in the class writes it again, though it is not
	 * final.
	 */
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFEyeColor.class);
		// Binds the native TypeOf method so the callback registered next can call it.
		Native.register(BDIFEyeColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifEyeColorTypeOf(pType);
			}

		}, BDIFEyeColor.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifEyeColorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFEyeColor get(int value) {
		// The result for a code missing from the map is left to NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFEyeColor(int value) {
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
