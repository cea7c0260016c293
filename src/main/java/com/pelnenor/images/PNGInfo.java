package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * This class provides access to PNG image information.
 */
public class PNGInfo extends NImageInfo {

	static {
		// Binds this class's native methods to the media library before the type map can call
		// PngInfoTypeOf.
		Native.register(PNGInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return PngInfoTypeOf(phType);
			}
		}, PNGInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new PNGInfo(handle, false);
			}
		});
	}

	PNGInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int PngInfoTypeOf(HNObjectByReference phType);

}
