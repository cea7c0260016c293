/*
 * Wraps a native finger object, reached through a handle, and adds a wrong-hand warning flag to
 * the friction-ridge behaviour it inherits. The static initializer binds the native methods to the
 * biometrics library. It also registers a type-of callback and a handle factory with NTypeMap, so
 * handles of this native type can be wrapped as NFinger. New instances come from NFingerCreate
 * through create, while wrapping an existing handle goes through the package constructor.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NFinger extends NFrictionRidge {

	// ==========================================================================
	// Public static methods
	// ==========================================================================

	static {
		Native.register(NFinger.class, NBiometrics.NATIVE_LIBRARY);
		// The registered factory passes false for incrementRef, while the public constructor
		// passes true.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFingerTypeOf(pType);
			}

		}, NFinger.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFinger(handle, false);
			}

		});
	}

	static native int NFingerTypeOf(HNObjectByReference pType);

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerCreate(handle));
		return handle.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFingerTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		// The handle is cleared once wrapped, so the finally block gives unref a non-null handle
		// only when fromHandle threw.
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ==========================================================================
	// Package protected constructors
	// ==========================================================================

	NFinger(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	// ==========================================================================
	// Public constructors
	// ==========================================================================

	public NFinger() {
		// create runs before the delegating constructor, so the NFingerCreate status reaches
		// NResult.check before any wrapper exists.
		this(create(), true);
	}

	// ==========================================================================
	// Public methods
	// ==========================================================================

	public boolean getWrongHandWarning() {
		BooleanByReference valueRef = new BooleanByReference();
		// The status is checked before valueRef is read, so the flag is returned only after the
		// native call's result has passed NResult.check.
		NResult.check(NFingerGetWrongHandWarning(getHandle(), valueRef));
		return valueRef.getValue();
	}

	public void setWrongHandWarning(boolean value) {
		NResult.check(NFingerSetWrongHandWarning(getHandle(), value));
	}

	// ==========================================================================
	// Native methods
	// ==========================================================================

	private static native int NFingerCreate(HNObjectByReference handle);

	private static native int NFingerGetWrongHandWarning(HNObject hFinger, BooleanByReference pbValue);

	private static native int NFingerSetWrongHandWarning(HNObject hFinger, boolean bValue);

}
