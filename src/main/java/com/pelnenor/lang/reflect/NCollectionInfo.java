package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Reflection info for a collection part of a native type.
 */
public final class NCollectionInfo extends NObjectPartInfo {

	static {
		Native.register(NCollectionInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NCollectionInfoTypeOf(typeRef);
			}
		}, NCollectionInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NCollectionInfo(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NCollectionInfoTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The wrapper owns the handle now; only release it on failure
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	NCollectionInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NCollectionInfoTypeOf(HNObjectByReference typeRef);

}
