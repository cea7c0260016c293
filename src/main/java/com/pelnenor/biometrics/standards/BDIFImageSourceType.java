/*
 * Translates between int codes and enum constants, with getValue returning a stored code and get
 * resolving a code through a map filled at class initialization. The same initialization binds
 * natives, then registers the enum with NTypeMap through a type callback.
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
 * Where a face image came from.
 */
public enum BDIFImageSourceType implements NEnum {

	/**
	 * Code 0 goes through the private constructor into value.
	 */
	UNSPECIFIED(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFImageSourceType> lookup;
	private int value;

	static {
		// Executes after UNSPECIFIED is constructed, so the map can include it.
		lookup = NTypes.getEnumMap(BDIFImageSourceType.class);
		Native.register(BDIFImageSourceType.class, NBiometrics.NATIVE_LIBRARY);
		// Registered after binding because the callback calls BdifImageSourceTypeTypeOf, a native
		// that fails while unbound.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifImageSourceTypeTypeOf(pType);
			}

		}, BDIFImageSourceType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifImageSourceTypeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFImageSourceType get(int value) {
		// The result for a code missing from lookup is left to NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFImageSourceType(int value) {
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
