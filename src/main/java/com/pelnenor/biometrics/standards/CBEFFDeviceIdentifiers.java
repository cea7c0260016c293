/*
 * Holds the CBEFF device identifier constant and registers the class with the native type system.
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

/**
 * Unlike the enums in this package, there is no lookup method, so a device value is compared
 * against the constant directly.
 */
public final class CBEFFDeviceIdentifiers {

	// ===========================================================
	// Public static constants
	// ===========================================================

	public static final short VENDOR_UNKNOWN_DEVICE_UNKNOWN = 1;

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffDeviceIdentifiersTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		// Binds the native method to the biometrics library before the NTypeMap callback can use
		// it.
		Native.register(CBEFFDeviceIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffDeviceIdentifiersTypeOf(handle);
			}
		}, CBEFFDeviceIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		// The handle is read only after NResult.check has seen the status code.
		NResult.check(CbeffDeviceIdentifiersTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Receives null on success, because the NType now owns the handle.
			NObject.unref(handle);
		}
	}

}
