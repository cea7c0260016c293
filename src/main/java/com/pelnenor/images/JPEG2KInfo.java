package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;

public final class JPEG2KInfo extends NImageInfo {

	/**
	 * This is a default compression ratio constant. Nothing in this class applies it by itself.
	 */
	public static final float DEFAULT_RATIO = 10F;

	static {
		Native.register(JPEG2KInfo.class, NMedia.NATIVE_LIBRARY);
		// Unlike the other info types, this registration also passes JPEG2KProfile.class to the
		// type map.
		NTypeMap.add(new JPEG2KInfoNativeTypeOf(), JPEG2KInfo.class, new JPEG2KInfoFromHandle(), JPEG2KProfile.class);
	}

	static native int Jpeg2KInfoTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(Jpeg2KInfoTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType value = NObject.<NType> fromHandle(handle, true, true, NType.class);
			// ownership of the handle passed to the returned object
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	private static native int Jpeg2KInfoGetRatio(HNObject handle, FloatByReference pRatio);

	private static native int Jpeg2KInfoGetProfile(HNObject handle, IntByReference pProfile);

	private static native int Jpeg2KInfoSetRatio(HNObject handle, float ratio);

	private static native int Jpeg2KInfoSetProfile(HNObject handle, int profile);

	JPEG2KInfo(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Returns JPEG 2000 compression profile.
	 * @return JPEG 2000 compression profile.
	 */
	public JPEG2KProfile getProfile() {
		IntByReference pProfile = new IntByReference();
		NResult.check(Jpeg2KInfoGetProfile(getHandle(), pProfile));
		// The native call returns the profile as an int, and JPEG2KProfile.get converts it back to
		// the enum.
		return JPEG2KProfile.get(pProfile.getValue());
	}

	/**
	 * Returns JPEG 2000 compression ratio.
	 * @return JPEG 2000 compression ratio.
	 */
	public float getRatio() {
		FloatByReference pRatio = new FloatByReference();
		NResult.check(Jpeg2KInfoGetRatio(getHandle(), pRatio));
		return pRatio.getValue();
	}

	/**
	 * Sets JPEG 2000 compression profile.
	 * @param profile A JPEG 2000 compression profile to be set.
	 */
	public void setProfile(JPEG2KProfile profile) {
		// A null profile throws NullPointerException here, before the native call is made.
		NResult.check(Jpeg2KInfoSetProfile(getHandle(), profile.getValue()));
	}

	/**
	 * Sets compression ratio for JPEG 2000 information.
	 * @param ratio A valid compression ratio.
	 */
	public void setRatio(float ratio) {
		// The ratio goes to the native side unchanged. Any error code it returns is handled by
		// NResult.check.
		NResult.check(Jpeg2KInfoSetRatio(getHandle(), ratio));
	}

}
