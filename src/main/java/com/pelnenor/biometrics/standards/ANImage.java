/*
 * Has no instances; it only binds ANImageTypeOf to the biometrics native library and registers it
 * with NTypeMap under ANImage, NImage, ANImageCompressionAlgorithm,
 * ANBinaryImageCompressionAlgorithm and ANImageColorSpace. nativeTypeOf then fetches the native
 * type handle and returns it wrapped as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANImage {

	// ===========================================================
	// Private constructor
	// ===========================================================

	private ANImage() {

	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANImageTypeOf(HNObjectByReference nType);

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		Native.register(ANImage.class, NBiometrics.NATIVE_LIBRARY);
		// NTypeMap.add is used here rather than addStructure, and all five classes share the same
		// type-of callback.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nType) {
				return ANImageTypeOf(nType);
			}
		}, ANImage.class, NImage.class, ANImageCompressionAlgorithm.class, ANBinaryImageCompressionAlgorithm.class, ANImageColorSpace.class);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference nHandle = new HNObjectByReference();
		int result = ANImageTypeOf(nHandle);
		NResult.check(result);
		// The handle is read only after NResult.check has seen the status code.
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
