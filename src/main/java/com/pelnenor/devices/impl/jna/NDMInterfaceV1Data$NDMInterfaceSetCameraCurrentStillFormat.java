package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * The still format is passed in as an object handle and is not written back.
 */
interface NDMInterfaceV1Data$NDMInterfaceSetCameraCurrentStillFormat extends NCallback {
int invoke(Pointer deviceHandle, HNObject hCameraStillFormat, Pointer pOptions);
}
