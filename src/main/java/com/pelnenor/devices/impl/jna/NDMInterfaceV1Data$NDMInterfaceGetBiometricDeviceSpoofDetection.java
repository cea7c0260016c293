package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * Native callback; the spoof detection flag is written to value.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetBiometricDeviceSpoofDetection extends NCallback {
	int invoke(Pointer instance, BooleanByReference value);
}
