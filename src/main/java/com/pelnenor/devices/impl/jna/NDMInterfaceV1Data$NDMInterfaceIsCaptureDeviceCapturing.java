package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * Unlike the support queries, this one also takes a pOptions pointer.
 */
interface NDMInterfaceV1Data$NDMInterfaceIsCaptureDeviceCapturing extends NCallback {
int invoke(Pointer deviceHandle, BooleanByReference pIsCapturing, Pointer pOptions);
}
