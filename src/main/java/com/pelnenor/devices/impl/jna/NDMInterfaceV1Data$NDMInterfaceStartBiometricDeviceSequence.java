package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Takes only the handle and pOptions; the only thing returned is the int.
 */
interface NDMInterfaceV1Data$NDMInterfaceStartBiometricDeviceSequence extends NCallback {
int invoke(Pointer deviceHandle, Pointer pOptions);
}
