package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Native notice that a named device property changed; it returns a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceDevicePropertyChanged extends NCallback {
	int invoke(Pointer instance, Pointer monitor, HNString propertyName, Pointer context);
}
