/*
 * Enum for native image colour-space codes. Each constant would keep its integer for getValue, and
 * get maps an integer back through a lookup map built when the enum loads. After that, the enum's
 * natives are bound and the enum is registered with NTypeMap.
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
 * Colour space of an image record.
 */
public enum ANImageColorSpace implements NEnum {

	/**
	 * No constants are declared, so the private constructor and getValue are not reached, and
	 * lookup is built from an empty set of constants.
	 */
	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, ANImageColorSpace> lookup;
	private int value;

	static {
		// Runs after the constant list is initialized, as Java does for every enum static block.
		lookup = NTypes.getEnumMap(ANImageColorSpace.class);
		// Bound before addEnum, so ANImageColorSpaceTypeOf is linked before the callback can call
		// it.
		Native.register(ANImageColorSpace.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANImageColorSpaceTypeOf(pType);
			}

		}, ANImageColorSpace.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANImageColorSpaceTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static ANImageColorSpace get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private ANImageColorSpace(int value) {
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
