/*
 * Wraps a native enrolled-user object from the fingerprint engine. Instances come from the
 * registered from-handle factory, for example when NFFV wraps handles returned by enrollment and
 * lookups. Each getter asks the library for the id, the finger image, the original image or the
 * template record on the user's handle. Returned handles are wrapped with fromHandle, and a handle
 * is unreferenced when wrapping throws or yields null.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NFFVUser extends NObject {

	static {
		Native.register(NFFVUser.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NFFVUserNativeTypeOf(), NFFVUser.class, new NFFVUserFromHandle());
	}

	static native int NffvUserTypeOf(HNObjectByReference hType);
	private static native int NffvUserGetId(HNObject hUser, IntByReference id);
	private static native int NffvUserGetImageEx(HNObject hUser, HNObjectByReference image);
	private static native int NffvUserGetOriginalImage(HNObject hUser, HNObjectByReference image);
	private static native int NffvUserGetRecord(HNObject hUser, HNObjectByReference record);

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NffvUserTypeOf(hType));
		HNObject handle = hType.getValue();
		// Stays null if fromHandle throws or returns null, and either case makes the finally block
		// unref the handle. A non-null type keeps the handle.
		NType type = null;
		try {
			type = fromHandle(handle, true, true, NType.class);
			return type;
		} finally {
			if (type == null) {
				unref(handle);
			}
		}
	}

	/**
	 * Package-private: the from-handle factory builds users with incRef false.
	 */
	NFFVUser(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Gets user id
	 * @return id of user
	 */
	public int getId() {
		IntByReference id = new IntByReference();
		NResult.check(NffvUserGetId(getHandle(), id));
		return id.getValue();
	}

	/**
	 * Gets finger image
	 * @return finger image
	 */
	public NImage getImage() {
		HNObjectByReference image = new HNObjectByReference();
		NResult.check(NffvUserGetImageEx(getHandle(), image));
		HNObject handle = image.getValue();
		// Reaches unref in the finally block only when wrapping fails or returns null; a returned
		// image keeps the handle.
		NImage resultImage = null;
		try {
			resultImage = fromHandle(handle, true, true, NImage.class);
			return resultImage;
		} finally {
			if (resultImage == null) {
				unref(handle);
			}
		}
	}

	/**
	 * Gets original finger image
	 * @return finger image
	 */
	public NImage getOriginalImage() {
		HNObjectByReference image = new HNObjectByReference();
		NResult.check(NffvUserGetOriginalImage(getHandle(), image));
		HNObject handle = image.getValue();
		NImage resultImage = null;
		try {
			resultImage = fromHandle(handle, true, true, NImage.class);
			return resultImage;
		} finally {
			if (resultImage == null) {
				unref(handle);
			}
		}
	}

	/**
	 * @return template of user
	 */
	public NFRecord getRecord() {
		HNObjectByReference record = new HNObjectByReference();
		NResult.check(NffvUserGetRecord(getHandle(), record));
		HNObject handle = record.getValue();
		NFRecord resultRecord = null;
		try {
			// Unlike the two image getters, false is passed as the third argument here.
			resultRecord = fromHandle(handle, true, false, NFRecord.class);
			return resultRecord;
		} finally {
			if (resultRecord == null) {
				unref(handle);
			}
		}
	}
}
