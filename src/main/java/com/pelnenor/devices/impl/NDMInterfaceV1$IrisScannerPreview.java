package com.pelnenor.devices.impl;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public final class NDMInterfaceV1$IrisScannerPreview {

	private NDMInterfaceV1$NDMPreviewIrisScannerProc callback;

	public NDMInterfaceV1$IrisScannerPreview(NDMInterfaceV1$NDMPreviewIrisScannerProc callback) {
		if (callback == null) throw new NullPointerException("callback");
		this.callback = callback;
	}

	public NBiometricStatus preview(NDMDevice device, NObject iris, NImage image, NBiometricStatus status, Pointer context) {
		// One image becomes a one-element array, so the native callback sees a count of 1.
		return preview(device, iris, new NImage[] { image }, status, context);
	}

	public NBiometricStatus preview(NDMDevice device, NObject iris, NImage[] images, NBiometricStatus status, Pointer context) {
		NObjectArray<NImage> imageArray = new NObjectArray<NImage>(NImage.class, images);
		// Status travels in and out: the native callback may overwrite it, and the result is
		// whatever value it leaves.
		IntByReference pStatus = new IntByReference(status.getValue());
		// device and iris must be non-null; their handles are read before the call.
		callback.invoke(device.getHandle(), iris.getHandle(), imageArray, imageArray.length(), pStatus, context);
		return NBiometricStatus.get(pStatus.getValue());
	}

}
