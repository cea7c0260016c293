package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Writes out two pointers: the parent's device handle and the parent's context.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceParent extends NCallback {
int invoke(Pointer deviceHandle, PointerByReference ppParentDeviceHandle, PointerByReference ppParentContext);
}
