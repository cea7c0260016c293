package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native callback; the biometric type is written to value as an int.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetBiometricDeviceBiometricType extends NCallback {
	int invoke(Pointer instance, IntByReference value);
}
