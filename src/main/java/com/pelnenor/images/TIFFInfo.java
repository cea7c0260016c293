package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * This class provides access to TIFF image information.
 */
public class TIFFInfo extends NImageInfo {

	static {
		// Binds this class's native methods to the media library. It runs during class
		// initialization, so it runs before TiffInfoTypeOf or the handle factory can be reached.
		Native.register(TIFFInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return TiffInfoTypeOf(phObject);
			}
		}, TIFFInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes incRef false, and the constructor hands the flag straight to
				// NImageInfo.
				return new TIFFInfo(handle, false);
			}
		});
	}

	TIFFInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int TiffInfoTypeOf(HNObjectByReference type);

	/**
	 * Returns type that represents the primitive type.
	 * @return Type that represents the primitive type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hObject = new HNObjectByReference();
		NResult.check(TiffInfoTypeOf(hObject));
		HNObject value = hObject.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// ownership passed to the returned object
			value = null;
			return type;
		} finally {
			// value is still non-null only if wrapping threw, so the handle is released only on
			// that path.
			NObject.unref(value);
		}
	}

}
