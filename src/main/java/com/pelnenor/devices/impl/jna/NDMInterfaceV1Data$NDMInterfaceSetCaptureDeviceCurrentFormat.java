package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * The capture format is passed in as an object handle, along with pOptions.
 */
interface NDMInterfaceV1Data$NDMInterfaceSetCaptureDeviceCurrentFormat extends NCallback {
int invoke(Pointer deviceHandle, HNObject hFormat, Pointer pOptions);
}
