package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

/**
 * Native callback; a format handle owned by the caller is returned through format.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCameraCurrentStillFormat extends NCallback {
	int invoke(Pointer instance, HNObjectByReference format);
}
