/*
 * Native callback that forwards a device-removed notification, with its manager, device and
 * context pointers, to the device interface.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$6 implements NDMInterfaceV1Data.NDMInterfaceDeviceRemoved {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$6(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer manager, Pointer device, Pointer context) {
		int result;
		try {
			this.data.intrf.deviceRemoved(manager, device, context);
			result = 0;
		} catch (Throwable t) {
			// Errors are recorded through NResult.setLastError and returned as its code.
			result = NResult.setLastError(t);
		}
		return result;
	}
}
