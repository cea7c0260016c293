/*
 * Gives int codes a typed enum form: each constant keeps the code it was built with, getValue
 * returns it, and get finds a constant for a code through a map filled once at class load. Class
 * loading also binds the native type function before registering the enum with NTypeMap.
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
 * Technology of the device that captured a friction ridge image.
 */
public enum BDIFFPCaptureDeviceTechnology implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPCaptureDeviceTechnology> lookup;
	/**
	 * Written only in the private constructor.
	 */
	private int value;

	static {
		// Built after the enum constants, which Java initializes before any static block code.
		lookup = NTypes.getEnumMap(BDIFFPCaptureDeviceTechnology.class);
		Native.register(BDIFFPCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// The result of the native call passes back unchanged, and pType goes through as
				// given.
				return BdifFPCaptureDeviceTechnologyTypeOf(pType);
			}

		}, BDIFFPCaptureDeviceTechnology.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPCaptureDeviceTechnologyTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPCaptureDeviceTechnology get(int value) {
		// For a code absent from lookup, the outcome is whatever NTypes.getEnum returns.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPCaptureDeviceTechnology(int value) {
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
