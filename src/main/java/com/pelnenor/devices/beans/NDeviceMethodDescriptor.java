/*
 * Wraps a native device method descriptor so its handles can be used as Java objects. When the
 * class is initialized, the static block binds its native method to the core library and registers
 * the class in NTypeMap with a type-of adapter and a handle factory. nativeTypeOf asks the native
 * side for the type object and wraps it as an NType.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.beans.NCustomMethodDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NDeviceMethodDescriptor extends NCustomMethodDescriptor {

	static {
		Native.register(NDeviceMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NDeviceMethodDescriptorNativeTypeOf(), NDeviceMethodDescriptor.class, new NDeviceMethodDescriptorFromHandle());

	}

	// ===========================================================
	// Constructors
	// ===========================================================

	NDeviceMethodDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int NDeviceMethodDescriptorTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDeviceMethodDescriptorTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			// If fromHandle throws, typeHandle is still set and the finally block unrefs it; on
			// success it is nulled, so unref receives null instead of the handle.
			NType type = fromHandle(typeHandle, true, true, NType.class);
			// The returned type now owns the handle
			typeHandle = null;
			return type;
		} finally {
			unref(typeHandle);
		}
	}
}
