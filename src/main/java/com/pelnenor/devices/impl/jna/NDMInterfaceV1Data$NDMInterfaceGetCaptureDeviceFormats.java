package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Native callback; the array of formats and its length are returned through formats and count.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCaptureDeviceFormats extends NCallback {
	int invoke(Pointer instance, PointerByReference formats, IntByReference count);
}
