/*
 * Holds no instances and only binds its single native type query. It registers that query with
 * NTypeMap together with NMatchingSpeed, NMFusionType and NTemplateSize, and exposes the resulting
 * type through nativeTypeOf.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NBiometricEngineTypes {

	static {
		// Binding must finish before NBiometricEngineTypesTypeOf is called, and class
		// initialization guarantees that order.
		Native.register(NBiometricEngineTypes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return NBiometricEngineTypesTypeOf(handle);
			}
		}, NBiometricEngineTypes.class, NMatchingSpeed.class, NMFusionType.class, NTemplateSize.class);
	}

	/**
	 * Utility class grouping the biometric engine enum types; not instantiable.
	 */
	private NBiometricEngineTypes() {

	}

	/**
	 * For internal use only.
	 */
	static native int NBiometricEngineTypesTypeOf(HNObjectByReference typePtr);

	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricEngineTypesTypeOf(handle));
		HNObject h = handle.getValue();
		NType type;
		// If wrapping the returned handle throws, NObject.unref releases it before the exception
		// propagates.
		try {
			type = NObject.fromHandle(h, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(h);
			throw e;
		}
		NObject.unref(null);
		return type;
	}
}
