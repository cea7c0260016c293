/*
 * Native callback that forwards a device-lost notification, with its manager, device and context
 * pointers, to the device interface.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$5 implements NDMInterfaceV1Data.NDMInterfaceDeviceLost {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$5(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer manager, Pointer device, Pointer context) {
		int result;
		try {
			this.data.intrf.deviceLost(manager, device, context);
			result = 0;
		} catch (Throwable t) {
			// Errors are recorded through NResult.setLastError and returned as its code instead of
			// propagating.
			result = NResult.setLastError(t);
		}
		return result;
	}
}
