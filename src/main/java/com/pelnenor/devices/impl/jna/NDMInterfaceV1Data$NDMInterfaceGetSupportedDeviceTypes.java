package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.ptr.IntByReference;

/**
 * Takes no device handle; the supported types are written into a single int.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetSupportedDeviceTypes extends NCallback {
int invoke(IntByReference pTypes);
}
