package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * The media type is written out as an int through pMediaType, separately from the int return.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCaptureDeviceMediaType extends NCallback {
int invoke(Pointer deviceHandle, IntByReference pMediaType);
}
