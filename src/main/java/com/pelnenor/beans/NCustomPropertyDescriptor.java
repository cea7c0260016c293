/*
 * Wraps a native custom property descriptor and returns the user data attached to it as a Java
 * object. The static block binds the native functions and registers the class in NTypeMap with a
 * type callback, a factory, and NPluginPropertyDescriptor. nativeTypeOf and getData call a native
 * function, check its status, then pass the handle to a wrapper that takes ownership.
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
import com.pelnenor.plugins.beans.NPluginPropertyDescriptor;
import com.sun.jna.Native;

public class NCustomPropertyDescriptor extends NPropertyDescriptor {

	static {
		Native.register(NCustomPropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference obj) {
				return NCustomPropertyDescriptorTypeOf(obj);
			}
		}, NCustomPropertyDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// false means the wrapper adopts the handle's existing reference instead of adding
				// one.
				return new NCustomPropertyDescriptor(handle, false);
			}
		}, NPluginPropertyDescriptor.class);
	}

	protected NCustomPropertyDescriptor(HNObject handle, boolean increaseRef) {
		super(handle, increaseRef);
	}

	private static native int NCustomPropertyDescriptorGetData(HNObject handle, HNObjectByReference pValue);

	static native int NCustomPropertyDescriptorTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NCustomPropertyDescriptorTypeOf(pType));
		HNObject typeHandle = pType.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	public final Object getData() {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(NCustomPropertyDescriptorGetData(getHandle(), hValue));
		HNObject valueHandle = hValue.getValue();
		try {
			// If wrapping throws, the outer finally unrefs the still-set handle. Otherwise value
			// owns it and is disposed after toObject, even if toObject fails.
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
