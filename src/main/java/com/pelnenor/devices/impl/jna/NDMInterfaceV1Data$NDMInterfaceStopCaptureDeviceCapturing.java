package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Takes only the handle and pOptions; no callback is passed to stop capturing.
 */
interface NDMInterfaceV1Data$NDMInterfaceStopCaptureDeviceCapturing extends NCallback {
int invoke(Pointer deviceHandle, Pointer pOptions);
}
