package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * This class provides access to JPEG image information.
 */
public class JPEGInfo extends NImageInfo {

	static {
		// Binds this class's native methods to the media library before the type map can call
		// JpegInfoTypeOf.
		Native.register(JPEGInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return JpegInfoTypeOf(phType);
			}
		}, JPEGInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new JPEGInfo(handle, false);
			}
		});
	}

	JPEGInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int JpegInfoTypeOf(HNObjectByReference phType);

}
