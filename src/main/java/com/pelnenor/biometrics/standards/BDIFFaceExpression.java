/*
 * Pairs int codes with enum constants: get reads a code-to-constant map built once when the class
 * initializes, and getValue returns a constant's own code. Initialization also binds the native
 * type function and registers the enum with NTypeMap.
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
 * Facial expression codes.
 */
public enum BDIFFaceExpression implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFaceExpression> lookup;
	/**
	 * Assigned only in the private constructor, so a constant's code is fixed once created.
	 */
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFFaceExpression.class);
		// Binding precedes registration because the callback below calls BdifFaceExpressionTypeOf.
		Native.register(BDIFFaceExpression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Passes the native int result straight back.
				return BdifFaceExpressionTypeOf(pType);
			}

		}, BDIFFaceExpression.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFaceExpressionTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFaceExpression get(int value) {
		// Class initialization runs before the first call here, so lookup is already built.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFaceExpression(int value) {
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
