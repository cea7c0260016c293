package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Pointer;

/**
 * The device id comes back as a native string handle through phId.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceId extends NCallback {
int invoke(Pointer deviceHandle, HNStringByReference phId);
}
