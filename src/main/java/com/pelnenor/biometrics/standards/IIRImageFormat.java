/*
 * Maps native integer codes to enum constants through a lookup table built on class load, and
 * registers the enum with NTypeMap together with its native type query. get turns a code into a
 * constant, and getValue gives the code back.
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
 * Colour and encoding of the image data in an iris image.
 */
public enum IIRImageFormat implements NEnum {

	;

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, IIRImageFormat> lookup;
	/**
	 * Set only by the constructor and read back by getValue.
	 */
	private int value;

	static {
		lookup = NTypes.getEnumMap(IIRImageFormat.class);
		Native.register(IIRImageFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				// Lets NTypeMap ask the native library for this enum's type; the natives are
				// registered just above, before this callback is created.
				return IirImageFormatTypeOf(pType);
			}

		}, IIRImageFormat.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int IirImageFormatTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static IIRImageFormat get(int value) {
		// Looks the code up in the table built on class load; what comes back for a code with no
		// matching constant is decided by NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private IIRImageFormat(int value) {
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
