/*
 * Callback type for the lose-device entry, with the same device, plugin and context arguments as
 * add-device.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1LoseDevice extends NCallback {
	int invoke(Pointer hDevice, Pointer pPlugin, Pointer pContext);
}
