package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Native callback taking the instance and an opaque context; it returns a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceCancelBiometricDevice extends NCallback {
	int invoke(Pointer instance, Pointer context);
}
