/*
 * Native-facing handler that stops capturing on hDevice through the wrapped interface, passing the
 * user data pointer unchanged. It returns 0 on success, or what NResult.setLastError yields for
 * any Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$16 implements NDMInterfaceV1Data.NDMInterfaceStopCaptureDeviceCapturing {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$16(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, Pointer pUserData) {
		try {
			data.intrf.stopCaptureDeviceCapturing(hDevice, pUserData);
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
