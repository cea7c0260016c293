package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$6 implements NDMInterfaceV1Data.NDMInterfaceDeviceRemoved {
	final NDMInterfaceV1Data this$0;
	NDMInterfaceV1Data$6(NDMInterfaceV1Data outer) {
		this.this$0 = outer;
	}
	/**
	 * Forwards a device-removed notice and returns 0. Any throwable becomes an error code instead
	 * of propagating into native code.
	 */
	public int invoke(Pointer instance, Pointer monitor, Pointer index) {
		int result;
		try {
			this.this$0.intrf.deviceRemoved(instance, monitor, index);
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
