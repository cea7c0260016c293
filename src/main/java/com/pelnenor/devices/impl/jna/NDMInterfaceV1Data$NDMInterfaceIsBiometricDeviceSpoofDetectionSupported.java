package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * The yes-or-no answer is written through pSupported, separately from the int return.
 */
interface NDMInterfaceV1Data$NDMInterfaceIsBiometricDeviceSpoofDetectionSupported extends NCallback {
int invoke(Pointer deviceHandle, BooleanByReference pSupported);
}
