/*
 * Pairs enum constants with int codes both ways: getValue returns the code a constant was built
 * with, and get resolves a code through a map filled once at class load. Loading also binds the
 * native type function and registers the enum with NTypeMap.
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
 * Certification schemes that a capture device can be certified under.
 */
public enum BDIFCertificationSchemeID implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFCertificationSchemeID> lookup;
	private int value;

	static {
		// Java creates every enum constant before this static block runs, so the map sees the full
		// set.
		lookup = NTypes.getEnumMap(BDIFCertificationSchemeID.class);
		Native.register(BDIFCertificationSchemeID.class, NBiometrics.NATIVE_LIBRARY);
		// Comes after Native.register because the callback calls the native method, which fails
		// with UnsatisfiedLinkError while unbound.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifCertificationSchemeIdTypeOf(pType);
			}

		}, BDIFCertificationSchemeID.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifCertificationSchemeIdTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFCertificationSchemeID get(int value) {
		// Calling get first triggers class initialization, so lookup is built before it is read.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFCertificationSchemeID(int value) {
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
