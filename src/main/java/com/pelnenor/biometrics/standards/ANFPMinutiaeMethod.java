/*
 * Maps native minutiae-encoding codes to Java constants. Each constant keeps its integer and
 * getValue returns it. get turns an integer back into a constant through a lookup map built once
 * when the enum loads. After that, the enum's natives are bound and the enum is registered with
 * NTypeMap.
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
 * How the minutiae of a record were encoded.
 */
public enum ANFPMinutiaeMethod implements NEnum {

	/**
	 * UNSPECIFIED is built with 0, so UNSPECIFIED.getValue() returns 0.
	 */
	UNSPECIFIED(0);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, ANFPMinutiaeMethod> lookup;
	private int value;

	static {
		// Enum constants are constructed before this static block runs, so the map is built from
		// the complete set of constants.
		lookup = NTypes.getEnumMap(ANFPMinutiaeMethod.class);
		// Natives are bound before addEnum, so ANFPMinutiaeMethodTypeOf is linked before the
		// callback can call it.
		Native.register(ANFPMinutiaeMethod.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANFPMinutiaeMethodTypeOf(pType);
			}

		}, ANFPMinutiaeMethod.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANFPMinutiaeMethodTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static ANFPMinutiaeMethod get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private ANFPMinutiaeMethod(int value) {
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
