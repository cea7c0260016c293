package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native callback; the product id is written to value as an int.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetBiometricDeviceProductId extends NCallback {
	int invoke(Pointer instance, IntByReference value);
}
