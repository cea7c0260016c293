/*
 * Wraps a native custom method descriptor and returns the user data attached to it as a plain Java
 * object. When the class is initialized, the static block binds the native functions below to this
 * class. It also registers the class in NTypeMap with a type callback and a handle factory, and
 * names NPluginMethodDescriptor in the same registration. nativeTypeOf and getData both call a
 * native function, check its status with NResult.check, then hand the returned handle to a wrapper
 * that takes ownership.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.pelnenor.plugins.beans.NPluginMethodDescriptor;
import com.sun.jna.Native;

public class NCustomMethodDescriptor extends NMethodDescriptor {
	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Binding must run before any native method here is called, and the static block does it
		// at class initialization.
		Native.register(NCustomMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference obj) {
				return NCustomMethodDescriptorTypeOf(obj);
			}
		}, NCustomMethodDescriptor.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// With false, no reference is added, and the wrapper adopts the one the handle
				// already has.
				return new NCustomMethodDescriptor(handle, false);
			}
		}, NPluginMethodDescriptor.class);
	}

	// ===========================================================
	// Protected constructor
	// ===========================================================

	protected NCustomMethodDescriptor(HNObject handle, boolean increaseRef) {
		super(handle, increaseRef);

	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NCustomMethodDescriptorGetData(HNObject handle, HNObjectByReference value);

	static native int NCustomMethodDescriptorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NCustomMethodDescriptorTypeOf(pType));
		HNObject typeHandle = pType.getValue();
		try {
			// typeHandle is cleared after a successful wrap, so the finally block releases the
			// handle only if fromHandle threw.
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public final Object getData() {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(NCustomMethodDescriptorGetData(getHandle(), hValue));
		HNObject valueHandle = hValue.getValue();
		try {
			// A throw from fromHandle leaves valueHandle set for the outer unref. After success,
			// value owns the handle, and the inner finally disposes it once toObject has built the
			// returned object, even if toObject throws.
			NValue value = NObject.fromHandle(valueHandle, NValue.class);
			// ownership of the handle passes to the value object
			valueHandle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(valueHandle);
		}
	}

}
