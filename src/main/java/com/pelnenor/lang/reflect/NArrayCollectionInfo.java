/*
 * Registers the native array collection info type with the type map, so handles of that type are
 * wrapped as NArrayCollectionInfo objects; the class adds no operations of its own.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for an array collection part of a native type.
 */
public final class NArrayCollectionInfo extends NObjectPartInfo {

	static {
		// Binds the native methods first, since the type lookup added next calls
		// NArrayCollectionInfoTypeOf.
		Native.register(NArrayCollectionInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NArrayCollectionInfoTypeOf(typeRef);
			}
		}, NArrayCollectionInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NArrayCollectionInfo(handle, false);
			}
		});
	}

	NArrayCollectionInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NArrayCollectionInfoTypeOf(HNObjectByReference typeRef);

}
