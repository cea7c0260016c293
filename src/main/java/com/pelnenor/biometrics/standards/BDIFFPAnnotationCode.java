/*
 * Holds int-coded enum constants with two-way conversion: getValue yields a constant's code and
 * get looks one up in a map built when the class loads. Class loading also binds natives and
 * registers a type callback with NTypeMap, in that order.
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
 * Why a finger has no image.
 */
public enum BDIFFPAnnotationCode implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPAnnotationCode> lookup;
	private int value;

	static {
		// The enum constants are already created when this line runs, so the map includes every
		// one.
		lookup = NTypes.getEnumMap(BDIFFPAnnotationCode.class);
		Native.register(BDIFFPAnnotationCode.class, NBiometrics.NATIVE_LIBRARY);
		// Must follow Native.register, because the callback calls BdifFPAnnotationCodeTypeOf,
		// which fails with UnsatisfiedLinkError until it is bound.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPAnnotationCodeTypeOf(pType);
			}

		}, BDIFFPAnnotationCode.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPAnnotationCodeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPAnnotationCode get(int value) {
		// Relies on lookup, which class initialization fills before this method can run.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPAnnotationCode(int value) {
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
