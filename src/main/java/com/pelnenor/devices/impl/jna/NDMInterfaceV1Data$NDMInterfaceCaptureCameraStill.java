package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native callback; the capture outcome is written to result as an int.
 */
interface NDMInterfaceV1Data$NDMInterfaceCaptureCameraStill extends NCallback {
	int invoke(Pointer instance, IntByReference result, Pointer context);
}
