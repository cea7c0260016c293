package com.pelnenor.devices.impl;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc extends NCallback {
	/**
	 * This is the native signature for capturing-state changes, taking a device and user data.
	 */
	int invoke(Pointer lpDevice, Pointer lpUserData);
}
