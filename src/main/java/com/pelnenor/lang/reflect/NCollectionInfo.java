/*
 * Registers the native collection info type with the type map, pairing its native type lookup with
 * a wrapper that builds NCollectionInfo objects from handles.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for a collection part of a native type.
 */
public final class NCollectionInfo extends NObjectPartInfo {

	static {
		// Must run before NTypeMap.add, whose lookup calls the native NCollectionInfoTypeOf.
		Native.register(NCollectionInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NCollectionInfoTypeOf(typeRef);
			}
		}, NCollectionInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incrementRef when wrapping the handle.
				return new NCollectionInfo(handle, false);
			}
		});
	}

	NCollectionInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NCollectionInfoTypeOf(HNObjectByReference typeRef);

}
