package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Pointer;

/**
 * The make comes back as a native string handle through phMake.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceMake extends NCallback {
int invoke(Pointer deviceHandle, HNStringByReference phMake);
}
