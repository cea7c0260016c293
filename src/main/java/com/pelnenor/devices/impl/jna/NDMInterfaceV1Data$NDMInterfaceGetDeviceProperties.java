package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Writes out a pointer to the properties, and their count through pCount.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetDeviceProperties extends NCallback {
int invoke(Pointer deviceHandle, PointerByReference ppProperties, IntByReference pCount);
}
