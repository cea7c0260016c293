/*
 * Non-instantiable holder whose class loading binds the native type-of function for the media
 * types. It registers that one callback with NTypeMap under this class and three media enums, and
 * nativeTypeOf wraps the returned native type handle in an NType, releasing it if the wrap fails.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NMediaTypes {

	private NMediaTypes() {
	}

	static {
		Native.register(NMediaTypes.class, NMedia.NATIVE_LIBRARY);
		// A single callback is registered for four classes at once, so NMediaType, NMediaState and
		// NVideoInterlaceMode are tied to the same native type-of function.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NMediaTypesTypeOf(reference);
			}
		}, NMediaTypes.class, NMediaType.class, NMediaState.class, NVideoInterlaceMode.class);
	}

	static native int NMediaTypesTypeOf(HNObjectByReference reference);

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NMediaTypesTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}
}
