/*
 * Native-facing handler that gets a camera frame for hDevice from the wrapped interface and hands
 * the frame's object handle to the caller through phImage; a null frame stores a null handle.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$15 implements NDMInterfaceV1Data.NDMInterfaceGetCameraFrame {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$15(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNObjectByReference phImage, Pointer pUserData) {
		try {
			HNObject phImage_;
			NImage image = data.intrf.getCameraFrame(hDevice, pUserData);
			try {
				phImage_ = image == null ? null : image.getHandle();
				if (image != null) {
					// An extra reference is taken because the NImage wrapper is disposed in the
					// outer finally, so the handle given to the caller needs a reference of its
					// own.
					NObject.ref(phImage_);
				}
				try {
					phImage.setValue(phImage_);
					// The reference now belongs to the caller; only release on failure
					phImage_ = null;
				} finally {
					NObject.unref(phImage_);
				}
			} finally {
				if (image != null) {
					// This disposal runs on success and on failure alike, leaving the caller
					// holding only the reference taken above.
					image.dispose();
				}
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
