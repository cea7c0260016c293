/*
 * Holds CBEFF product identifier constants and links the class to a native type. The static block
 * binds the native function through JNA and registers a type-of callback with NTypeMap, while
 * nativeTypeOf calls the same function and wraps the returned handle as an NType.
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
 * CBEFF product identifiers.
 */
public final class CBEFFProductIdentifiers {

	/**
	 * Vendor unknown - product unknown
	 */
	public static final short VENDOR_UNKNOWN_PRODUCT_UNKNOWN = 0x0001;

	static {
		// JNA binding has to happen before the native method is first called, so it comes before
		// the NTypeMap registration that forwards to it.
		Native.register(CBEFFProductIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffProductIdentifiersTypeOf(hType);
			}
		}, CBEFFProductIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(CbeffProductIdentifiersTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// The handle is still non-null here only if wrapping failed, so it is released here
			// instead of being left referenced.
			NObject.unref(hType);
		}
	}


	static native int CbeffProductIdentifiersTypeOf(HNObjectByReference hType);

}
