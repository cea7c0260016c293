/*
 * Registers the native dictionary info type with the type map, pairing its native type lookup with
 * a wrapper that builds NDictionaryInfo objects from handles.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for a dictionary part of a native type.
 */
public final class NDictionaryInfo extends NObjectPartInfo {

	static {
		// Must run before NTypeMap.add, whose lookup calls the native NDictionaryInfoTypeOf.
		Native.register(NDictionaryInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NDictionaryInfoTypeOf(typeRef);
			}
		}, NDictionaryInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incrementRef when wrapping the handle.
				return new NDictionaryInfo(handle, false);
			}
		});
	}

	NDictionaryInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NDictionaryInfoTypeOf(HNObjectByReference typeRef);

}
