/*
 * Package-private wrapper for a native foot object that adds nothing beyond the inherited
 * friction-ridge behaviour. Its static initializer binds the native methods to the biometrics
 * library and registers a type-of callback and a handle factory with NTypeMap. nativeTypeOf and
 * the public constructor are its own entry points into native code.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

final class NFoot extends NFrictionRidge {
	
	// ===========================================================
	// Public static methods
	// =========================================================== 

	static {
		Native.register(NFoot.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFootTypeOf(pType);
			}
			
		}, NFoot.class, new NObject.FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				// Registered handles are wrapped with incrementRef false, while the no-argument
				// constructor passes true with a freshly created handle.
				return new NFoot(handle, false);
			}
		});
	}

	static native int NFootTypeOf(HNObjectByReference pType);

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFootCreate(handle));
		return handle.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFootTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			// Clearing the local after a successful wrap means unref in the finally block acts on
			// a non-null handle only when fromHandle failed.
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Package protected constructors
	// =========================================================== 

	NFoot(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	} 

	// ===========================================================
	// Public constructors
	// =========================================================== 

	public NFoot() {
		this(create(), true);
	}

	// ===========================================================
	// Native methods
	// =========================================================== 

	private static native int NFootCreate(HNObjectByReference handle);

}
