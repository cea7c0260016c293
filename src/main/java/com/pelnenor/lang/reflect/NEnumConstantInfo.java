/*
 * Registers the native enum constant info type with the type map, so its handles are wrapped as
 * NEnumConstantInfo, a kind of NConstantInfo.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for a constant of a native enum type.
 */
public final class NEnumConstantInfo extends NConstantInfo {

	static {
		// Binding comes first because the lookup added next calls NEnumConstantInfoTypeOf.
		Native.register(NEnumConstantInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NEnumConstantInfoTypeOf(typeRef);
			}
		}, NEnumConstantInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEnumConstantInfo(handle, false);
			}
		});
	}

	NEnumConstantInfo(HNObject handle, boolean incrementRef) {
		// Chains to the protected NConstantInfo constructor.
		super(handle, incrementRef);
	}

	static native int NEnumConstantInfoTypeOf(HNObjectByReference typeRef);

}
