/*
 * Native callback that asks the device interface to focus the camera on hDevice, passing the
 * context pointer through and returning 0 on success.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$48 implements NDMInterfaceV1Data.NDMInterfaceFocusCamera {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$48(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, IntByReference state, Pointer context) {
		int result;
		try {
			this.data.intrf.focusCamera(hDevice, context);
			result = 0;
		} catch (Throwable t) {
			// Any Throwable becomes an error code, so no exception leaves the callback.
			result = NResult.setLastError(t);
		}
		return result;
	}
}
