/*
 * Native-facing handler that reads the current spoof-detection setting of hDevice from the wrapped
 * interface and writes it through pDetectSpoofAttacks. It returns 0, or the NResult error code for
 * any Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$22 implements NDMInterfaceV1Data.NDMInterfaceGetBiometricDeviceSpoofDetection {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$22(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, BooleanByReference pDetectSpoofAttacks) {
		try {
			pDetectSpoofAttacks.setValue(data.intrf.getBiometricDeviceSpoofDetection(hDevice));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
