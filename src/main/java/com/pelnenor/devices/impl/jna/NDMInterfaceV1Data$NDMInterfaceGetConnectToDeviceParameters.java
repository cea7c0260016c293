package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Takes no device handle; it writes out a pointer value and an int tag.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetConnectToDeviceParameters extends NCallback {
int invoke(PointerByReference ppValue, IntByReference pTag);
}
