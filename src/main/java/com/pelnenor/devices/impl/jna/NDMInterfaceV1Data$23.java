package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$23 implements NDMInterfaceV1Data.NDMInterfaceSetBiometricDeviceSpoofDetection {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$23(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, boolean detectSpoofAttacks, Pointer pCaptureParam) {
		try {
			// The pCaptureParam pointer is forwarded without being read here, so its meaning rests with
			// the interface.
			data.intrf.setBiometricDeviceSpoofDetection(hDevice, detectSpoofAttacks, pCaptureParam);
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
