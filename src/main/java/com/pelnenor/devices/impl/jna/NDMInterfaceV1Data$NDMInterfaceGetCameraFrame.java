package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

/**
 * Native callback; the frame handle is returned through frame.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCameraFrame extends NCallback {
	int invoke(Pointer instance, HNObjectByReference frame, Pointer context);
}
