package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * A handle goes in, and still-capture support is written out through pSupported.
 */
interface NDMInterfaceV1Data$NDMInterfaceIsCameraStillCaptureSupported extends NCallback {
int invoke(Pointer deviceHandle, BooleanByReference pSupported);
}
