/*
 * Callback type for the host table's add-device entry, taking device, plugin and context pointers.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1AddDevice extends NCallback {
	int invoke(Pointer hDevice, Pointer pPlugin, Pointer pContext);
}
