package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * An image file format, such as the one an image info or an image writer uses.
 */
public final class NImageFormat extends NObject {

	static {
		// Binds the native methods before the type map below can call NImageFormatTypeOf.
		Native.register(NImageFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImageFormatTypeOf(phType);
			}
		}, NImageFormat.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageFormat(handle, false);
			}
		});
	}

	static native int NImageFormatTypeOf(HNObjectByReference phType);

	NImageFormat(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
