package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Pointer;

/**
 * The display name comes back as a native string handle through phDisplayName.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceDisplayName extends NCallback {
int invoke(Pointer deviceHandle, HNStringByReference phDisplayName);
}
