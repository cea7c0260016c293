package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * Same shape as the other support queries: a handle goes in and a boolean is written out.
 */
interface NDMInterfaceV1Data$NDMInterfaceIsCameraFocusRegionSupported extends NCallback {
int invoke(Pointer deviceHandle, BooleanByReference pSupported);
}
