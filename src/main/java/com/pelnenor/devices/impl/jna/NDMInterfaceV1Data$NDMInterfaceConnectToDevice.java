package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Native callback; the connected device pointer is returned through device.
 */
interface NDMInterfaceV1Data$NDMInterfaceConnectToDevice extends NCallback {
	int invoke(HNObject parameters, PointerByReference device, Pointer context);
}
