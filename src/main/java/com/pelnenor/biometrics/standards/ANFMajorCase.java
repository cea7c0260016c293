/*
 * Maps native major-case codes to Java constants. Each constant keeps its integer and getValue
 * returns it. get turns an integer back into a constant through a lookup map built once when the
 * enum loads. After that, the enum's natives are bound and the enum is registered with NTypeMap.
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
 * Parts of a finger recorded for major case prints. NA means no part is given.
 */
public enum ANFMajorCase implements NEnum {

	/**
	 * NA is built with 0, so NA.getValue() returns 0.
	 */
	NA(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, ANFMajorCase> lookup;
	private int value;

	static {
		// Enum constants are constructed before this static block runs, so the map is built from
		// the complete set of constants.
		lookup = NTypes.getEnumMap(ANFMajorCase.class);
		// Natives are bound before addEnum, so ANFMajorCaseTypeOf is linked before the callback
		// can call it.
		Native.register(ANFMajorCase.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANFMajorCaseTypeOf(pType);
			}

		}, ANFMajorCase.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANFMajorCaseTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static ANFMajorCase get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private ANFMajorCase(int value) {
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
