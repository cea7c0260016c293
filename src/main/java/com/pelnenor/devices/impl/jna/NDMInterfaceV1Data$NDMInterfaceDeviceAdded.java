package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Native notice of an added device; it returns a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceDeviceAdded extends NCallback {
	int invoke(Pointer instance, Pointer monitor, Pointer index);
}
