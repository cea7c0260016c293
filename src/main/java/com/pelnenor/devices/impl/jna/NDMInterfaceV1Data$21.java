/*
 * Native-facing handler that asks the wrapped interface whether hDevice supports spoof detection
 * and writes the answer through pIsSpoofDetectionSupported. It returns 0, or the NResult error
 * code if anything throws.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$21 implements NDMInterfaceV1Data.NDMInterfaceIsBiometricDeviceSpoofDetectionSupported {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$21(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, BooleanByReference pIsSpoofDetectionSupported) {
		try {
			pIsSpoofDetectionSupported.setValue(data.intrf.isBiometricDeviceSpoofDetectionSupported(hDevice));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
