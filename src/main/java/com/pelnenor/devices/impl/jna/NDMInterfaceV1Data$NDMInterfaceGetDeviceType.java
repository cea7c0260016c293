package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * The device type is written out as an int through pType.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceType extends NCallback {
int invoke(Pointer deviceHandle, IntByReference pType);
}
