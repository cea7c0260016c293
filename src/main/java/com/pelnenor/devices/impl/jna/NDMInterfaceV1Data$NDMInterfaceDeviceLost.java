package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Native notice of a lost device; it returns a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceDeviceLost extends NCallback {
	int invoke(Pointer instance, Pointer monitor, Pointer index);
}
