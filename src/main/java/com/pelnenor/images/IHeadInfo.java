/*
 * Binds an NImageInfo subclass to native code. Loading the class registers its native methods and
 * adds a type-map entry that pairs the native type query with a handle wrapper. nativeTypeOf
 * fetches the native type handle and wraps it as an NType.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

public class IHeadInfo extends NImageInfo {

	static {
		Native.register(IHeadInfo.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new IHeadInfoNativeTypeOf(), IHeadInfo.class, new IHeadInfoFromHandle());
	}

	static native int IHeadInfoTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(IHeadInfoTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType value = NObject.<NType> fromHandle(handle, true, true, NType.class);
			// ownership of the handle passed to the returned object
			handle = null;
			return value;
		} finally {
			// On success handle was set to null; if wrapping threw, it still holds the fetched
			// reference, which is released here.
			unref(handle);
		}
	}

	IHeadInfo(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
