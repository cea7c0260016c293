/*
 * Registers the native constant info type with the type map, so its handles are wrapped as
 * NConstantInfo objects.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for a constant of a native type.
 */
public class NConstantInfo extends NMemberInfo {

	static {
		// Binding comes first because the lookup added next calls NConstantInfoTypeOf.
		Native.register(NConstantInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NConstantInfoTypeOf(typeRef);
			}
		}, NConstantInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NConstantInfo(handle, false);
			}
		});
	}

	/**
	 * Protected, not package-private, so the subclass NEnumConstantInfo can chain to it.
	 */
	protected NConstantInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NConstantInfoTypeOf(HNObjectByReference typeRef);

}
