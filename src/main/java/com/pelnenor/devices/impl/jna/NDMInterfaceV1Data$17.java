/*
 * Native-facing handler that asks the wrapped interface whether hDevice is capturing, given the
 * user data pointer, and writes the answer through pIsCapturing. A Throwable becomes the NResult
 * error code instead of 0.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$17 implements NDMInterfaceV1Data.NDMInterfaceIsCaptureDeviceCapturing {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$17(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, BooleanByReference pIsCapturing, Pointer pUserData) {
		try {
			pIsCapturing.setValue(data.intrf.isCaptureDeviceCapturing(hDevice, pUserData));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
