package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Takes only the handle and pOptions, so no value is passed in or out.
 */
interface NDMInterfaceV1Data$NDMInterfaceResetCameraFocus extends NCallback {
int invoke(Pointer deviceHandle, Pointer pOptions);
}
