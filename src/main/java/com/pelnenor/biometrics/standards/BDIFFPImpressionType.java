/*
 * Maps int codes to enum constants and back, with get reading a map built at class initialization
 * and getValue returning the stored code. The same initialization binds the native type function,
 * then registers it with NTypeMap as this enum's type callback.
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
 * How a friction ridge impression was taken.
 */
public enum BDIFFPImpressionType implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPImpressionType> lookup;
	private int value;

	static {
		// Enum constants exist before this block runs, so the map is built from the complete set.
		lookup = NTypes.getEnumMap(BDIFFPImpressionType.class);
		// Bound first because the callback registered next calls BdifFPImpressionTypeTypeOf, which
		// is unusable until bound.
		Native.register(BDIFFPImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPImpressionTypeTypeOf(pType);
			}

		}, BDIFFPImpressionType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPImpressionTypeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPImpressionType get(int value) {
		// Using get initializes the class first, so lookup is built before this read.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPImpressionType(int value) {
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
