package com.pelnenor.devices.impl;

import com.sun.jna.Pointer;

public final class NDMInterfaceV1$CaptureDeviceIsCapturingChanged {
	
	private NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc callback;

	public NDMInterfaceV1$CaptureDeviceIsCapturingChanged(NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc callback) {
		// Rejecting null here means isCapturingChanged always has a target.
		if (callback == null) throw new NullPointerException("callback");
		this.callback = callback;
	}

	public void isCapturingChanged(NDMDevice device, Pointer context) {
		// getHandle runs check() first; the int returned by the native procedure is not used.
		callback.invoke(device.getHandle(), context);
	}
}
