/*
 * Gives each constant an int code, returned by getValue, and lets get resolve a code through a map
 * built once at class load. Class loading binds the native type function before registering the
 * enum with NTypeMap.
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
 * How the lines of an iris image were scanned.
 */
public enum BDIFIrisScanType implements NEnum {

	/**
	 * Stores code 0 via the private constructor.
	 */
	UNDEFINED(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFIrisScanType> lookup;
	private int value;

	static {
		// UNDEFINED is created before this block runs, so the map holds it.
		lookup = NTypes.getEnumMap(BDIFIrisScanType.class);
		Native.register(BDIFIrisScanType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Hands back the native function's int unchanged.
				return BdifIrisScanTypeTypeOf(pType);
			}

		}, BDIFIrisScanType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifIrisScanTypeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFIrisScanType get(int value) {
		// Calling get triggers class initialization first, so lookup is built before it is read
		// here.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFIrisScanType(int value) {
		// The only write to value in the class.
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
