/*
 * Callback type for the host's property-changed entry, which receives device and plugin pointers,
 * the property name as an HNString, and a context pointer.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1DevicePropertyChanged extends NCallback {
	int invoke(Pointer hDevice, Pointer pPlugin, HNString propertyName, Pointer pContext);
}
