package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Pointer;

/**
 * The model comes back as a native string handle through phModel.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceModel extends NCallback {
int invoke(Pointer deviceHandle, HNStringByReference phModel);
}
