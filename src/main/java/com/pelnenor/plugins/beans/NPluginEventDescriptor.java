/*
 * Wraps a native plugin event descriptor object on top of the custom event descriptor base class.
 * The static block binds this class's native function to the shared library and registers the type
 * lookup with a factory that wraps handles passing incRef as false. nativeTypeOf returns the
 * native type as an NType and unreferences the handle if wrapping fails.
 */
package com.pelnenor.plugins.beans;

import com.pelnenor.beans.NCustomEventDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NPluginEventDescriptor extends NCustomEventDescriptor {

	static {
		Native.register(NPluginEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NPluginEventDescriptorTypeOf(hType);
			}
		}, NPluginEventDescriptor.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPluginEventDescriptor(handle, false);
			}
		});
	}

	NPluginEventDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int NPluginEventDescriptorTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NPluginEventDescriptorTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// on success the handle is kept by the returned type
			value = null;
			return type;
		} finally {
			// value still holds the handle here only when fromHandle threw; after success it is
			// null.
			unref(value);
		}
	}

}
