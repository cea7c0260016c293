/*
 * Native-facing handler that starts capturing on hDevice through the wrapped interface. It passes
 * the native change-notification procedure wrapped as a CaptureDeviceIsCapturingChanged, and
 * passes the user data pointer unchanged.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMInterfaceV1.CaptureDeviceIsCapturingChanged;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMIsCaptureDeviceCapturingChangedProc;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$14 implements NDMInterfaceV1Data.NDMInterfaceStartCaptureDeviceCapturing {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$14(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, NDMIsCaptureDeviceCapturingChangedProc pCaptureDeviceIsCapturingChanged, Pointer pUserData) {
		try {
			// A new wrapper is built on every call, and a failure while starting becomes an error
			// code rather than propagating to native code.
			data.intrf.startCaptureDeviceCapturing(hDevice, new CaptureDeviceIsCapturingChanged(pCaptureDeviceIsCapturingChanged), pUserData);
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
