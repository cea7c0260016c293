package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.jna.NRationalData;
import com.sun.jna.Native;

/**
 * A rational number made of an integer numerator and denominator.
 */
public final class NRational {

	/**
	 * The numerator of the rational number.
	 */
	public int numerator;

	/**
	 * The denominator of the rational number.
	 */
	public int denominator;

	static {
		// Binds the native methods declared in this class so NRationalTypeOf can be called.
		Native.register(NRational.class, NCore.NATIVE_LIBRARY);

		// Registers NRational with NRationalData as its native counterpart.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NRationalTypeOf(phType);
			}
		}, NRational.class, NRationalData.class);
	}

	/**
	 * Retrieves the native type of the rational structure.
	 *
	 * @param phType Receives the handle of the rational type.
	 * @return a native error code.
	 */
	static native int NRationalTypeOf(HNObjectByReference phType);

	/**
	 * Returns the native type of the rational structure.
	 * @return The NType object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NRationalTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Creates a rational number.
	 *
	 * @param numerator The numerator.
	 * @param denominator The denominator.
	 */
	public NRational(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

}
