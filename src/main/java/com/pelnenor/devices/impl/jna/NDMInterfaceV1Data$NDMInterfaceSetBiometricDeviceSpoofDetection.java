package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * use is passed by value as a Java boolean, unlike the ByReference outputs.
 */
interface NDMInterfaceV1Data$NDMInterfaceSetBiometricDeviceSpoofDetection extends NCallback {
int invoke(Pointer deviceHandle, boolean use, Pointer pOptions);
}
