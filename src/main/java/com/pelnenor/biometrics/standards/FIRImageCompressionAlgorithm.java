/*
 * Maps int codes to enum constants and back: each constant keeps its construction code for
 * getValue, and get resolves a code through a map built once when the class loads. Loading also
 * binds the native type function, then registers the enum with NTypeMap via a callback.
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
 * Compression of the image data in a finger image record.
 */
public enum FIRImageCompressionAlgorithm implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, FIRImageCompressionAlgorithm> lookup;
	private int value;

	static {
		// Enum constants are initialized before this block, so the map sees every one.
		lookup = NTypes.getEnumMap(FIRImageCompressionAlgorithm.class);
		Native.register(FIRImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		// Registration waits for binding because the callback calls
		// FIRImageCompressionAlgorithmTypeOf.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FIRImageCompressionAlgorithmTypeOf(pType);
			}

		}, FIRImageCompressionAlgorithm.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int FIRImageCompressionAlgorithmTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static FIRImageCompressionAlgorithm get(int value) {
		// Class initialization has built lookup before this first runs.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private FIRImageCompressionAlgorithm(int value) {
		// The only writer of value, so a constant's code stays fixed.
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
