/*
 * Wraps the native configuration bag handle as an NPropertyBag, asks owner.intrf.connectToDevice
 * for a device, and writes that device's handle into ppDevice, or null when no device is returned.
 * The bag wrapper is disposed whether or not the call throws. Any Throwable becomes the returned
 * error code, and success returns 0.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

final class NDMInterfaceV1DataConnectToDevice implements NDMInterfaceV1Data.NDMInterfaceConnectToDevice {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataConnectToDevice(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(HNObject hConfigurationBag, PointerByReference ppDevice, Pointer pContext) {
		try {
			NPropertyBag configurationBag = NObject.fromHandle(hConfigurationBag, false, false, NPropertyBag.class);
			try {
				NDMDevice device = owner.intrf.connectToDevice(configurationBag, pContext);
				ppDevice.setValue((device == null) ? null : device.getHandle());
			} finally {
				if (configurationBag != null) {
					configurationBag.dispose();
				}
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
