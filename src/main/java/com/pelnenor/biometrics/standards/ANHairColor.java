/*
 * Holds a hair colour and a bald-state colour as two public BDIFHairColor fields and links the
 * class to a native type. The static initializer binds ANHairColorTypeOf to the biometrics native
 * library and registers the class with NTypeMap as a structure paired with ANHairColorData.
 * nativeTypeOf then asks the library for the type handle and wraps it as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANHairColorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANHairColor {

	// ===========================================================
	// Public fields
	// ===========================================================

	public BDIFHairColor value;
	public BDIFHairColor baldValue;

	// ===========================================================
	// Public constructors
	// ===========================================================

	public ANHairColor() {
		// The no-argument form sets both fields to UNSPECIFIED.
		this(BDIFHairColor.UNSPECIFIED, BDIFHairColor.UNSPECIFIED);
	}

	public ANHairColor(BDIFHairColor value, BDIFHairColor baldValue) {
		this.value = value;
		this.baldValue = baldValue;
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANHairColorTypeOf(HNObjectByReference nType);

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Binding happens when the class first loads, so ANHairColorTypeOf is registered before
		// any static method can call it.
		Native.register(ANHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nType) {
				return ANHairColorTypeOf(nType);
			}
		}, ANHairColor.class, ANHairColorData.class);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference nHandle = new HNObjectByReference();
		// The native call fills nHandle and returns a status code, which NResult.check inspects
		// before the handle is read.
		int result = ANHairColorTypeOf(nHandle);
		NResult.check(result);
		HNObject handle = nHandle.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}
}
