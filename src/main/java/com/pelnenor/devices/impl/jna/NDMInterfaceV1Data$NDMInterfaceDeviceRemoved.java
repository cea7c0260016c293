package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Native notice of a removed device; it returns a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceDeviceRemoved extends NCallback {
	int invoke(Pointer instance, Pointer monitor, Pointer index);
}
