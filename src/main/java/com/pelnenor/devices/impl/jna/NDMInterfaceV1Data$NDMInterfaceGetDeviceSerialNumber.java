package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Pointer;

/**
 * The serial number comes back as a native string handle through phSerialNumber.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceSerialNumber extends NCallback {
int invoke(Pointer deviceHandle, HNStringByReference phSerialNumber);
}
