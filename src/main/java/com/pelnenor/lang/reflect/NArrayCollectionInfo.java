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
 * Reflection info for an array collection part of a native type.
 */
public final class NArrayCollectionInfo extends NObjectPartInfo {

	static {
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

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoTypeOf(typeRef));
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

	NArrayCollectionInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NArrayCollectionInfoTypeOf(HNObjectByReference typeRef);

}
