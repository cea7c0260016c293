/*
 * Maps CBEFF integrity options to enum constants and registers the enum with the native type
 * system. Each constant stores its int code, and get resolves a code through the map built by
 * NTypes.getEnumMap. The static block binds the native function and registers it via
 * NTypeMap.addEnum, and nativeTypeOf wraps the native type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum CBEFFIntegrityOptions implements NEnum {

	/**
	 * The values are 0 and 1, a plain sequence rather than bit flags, so only single-value lookup
	 * through get is declared.
	 */
	MAC(0),
	SIGNED(1);

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, CBEFFIntegrityOptions> lookup = NTypes.getEnumMap(CBEFFIntegrityOptions.class);
	/**
	 * Set once by the constructor; getValue returns it and the lookup map is keyed by it.
	 */
	private int value;

	// ===========================================================
	// Constructors
	// ===========================================================

	CBEFFIntegrityOptions(int val) {
		value = val;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * For 0 this returns MAC and for 1 SIGNED.
	 */
	public static CBEFFIntegrityOptions get(int val) {
		return NTypes.getEnum(val, lookup);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffIntegrityOptionsTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		Native.register(CBEFFIntegrityOptions.class, NBiometrics.NATIVE_LIBRARY);
		// This callback forwards to the same native function that nativeTypeOf calls.
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffIntegrityOptionsTypeOf(handle);
			}
		}, CBEFFIntegrityOptions.class);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		// A failing status is handled by NResult.check before handleRef is read.
		NResult.check(CbeffIntegrityOptionsTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Null after a successful wrap, so the NType keeps the handle; otherwise the raw
			// handle is released.
			NObject.unref(handle);
		}
	}

}
