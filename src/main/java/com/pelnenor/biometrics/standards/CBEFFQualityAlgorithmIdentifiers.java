/*
 * Defines CBEFF quality algorithm identifiers as 16-bit short constants and ties the class to a
 * native type. The static block binds CbeffQualityAlgorithmIdentifiersTypeOf through JNA and
 * registers a callback with NTypeMap. nativeTypeOf calls that function and wraps the resulting
 * handle as an NType that takes over the reference.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * CBEFF quality algorithm identifiers.
 */
public final class CBEFFQualityAlgorithmIdentifiers {

	/**
	 * Neurotechnology quality algorithm.
	 */
	public static final short NEUROTECHNOLOGY_FRQ = 0x0100;
	/**
	 * NIST fingerprint image quality algorithm.
	 */
	public static final short NIST_NFIQ = 0x377D;
	/**
	 * Unknown vendor, unknown product.
	 */
	public static final short VENDOR_UNKNOWN_PRODUCT_UNKNOWN = 0x0001;
	/**
	 * Intech quality algorithm.
	 */
	public static final short INTECH_QM = 0x001A;

	static {
		Native.register(CBEFFQualityAlgorithmIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		// The anonymous callback only forwards the handle reference to the native function, so
		// NTypeMap and nativeTypeOf both read the same native type.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffQualityAlgorithmIdentifiersTypeOf(hType);
			}
		}, CBEFFQualityAlgorithmIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		// The native status code is checked before the handle is read from the reference, so a
		// failed call never reaches the wrapping step.
		NResult.check(CbeffQualityAlgorithmIdentifiersTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// On success hType was set to null, so this release applies only when wrapping threw.
			NObject.unref(hType);
		}
	}


	static native int CbeffQualityAlgorithmIdentifiersTypeOf(HNObjectByReference hType);

}
