/*
 * Holds the CBEFF compression algorithm identifiers as short constants and ties the class to its
 * native type. The static initializer binds the native function and registers it in NTypeMap.
 * nativeTypeOf checks the native status and wraps the returned handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class CBEFFCompressionAlgorithmIdentifiers {

	// ===========================================================
	// Public static constants
	// ===========================================================

	public static final short INCITS_TC_M1_BIOMETRICS_WSQ = -32767;
	/**
	 * With the constant above, these are negative as signed shorts; read as unsigned 16 bits they
	 * are 0x8001, 0x8003, 0x8004 and 0x8007. Widening to int sign-extends them, so mask with
	 * 0xFFFF before comparing against unsigned values.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG = -32765;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG_2000 = -32764;
	public static final short INCITS_TC_M1_BIOMETRICS_PNG = -32761;

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffCompressionAlgorithmIdentifiersTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		// Must run before the native function is called.
		Native.register(CBEFFCompressionAlgorithmIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffCompressionAlgorithmIdentifiersTypeOf(handle);
			}
		}, CBEFFCompressionAlgorithmIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(CbeffCompressionAlgorithmIdentifiersTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			// If this throws, handle stays set and the finally block releases it.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

}
