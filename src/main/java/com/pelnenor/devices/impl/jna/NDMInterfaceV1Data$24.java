package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$24 implements NDMInterfaceV1Data.NDMInterfaceCancelBiometricDevice {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$24(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, Pointer pCaptureParam) {
		try {
			// pCaptureParam is passed through untouched; a cancel failure returns an error code.
			data.intrf.cancelBiometricDevice(hDevice, pCaptureParam);
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
