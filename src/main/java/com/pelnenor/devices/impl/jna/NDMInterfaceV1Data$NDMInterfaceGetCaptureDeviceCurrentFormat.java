package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

/**
 * Native callback; the current format handle is returned through format.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCaptureDeviceCurrentFormat extends NCallback {
	int invoke(Pointer instance, HNObjectByReference format);
}
