/*
 * Native-facing handler that reads the product id of hDevice from the wrapped interface and writes
 * it through pProductId. It returns 0, or the NResult error code when anything is thrown.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$20 implements NDMInterfaceV1Data.NDMInterfaceGetBiometricDeviceProductId {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$20(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, IntByReference pProductId) {
		try {
			pProductId.setValue(data.intrf.getBiometricDeviceProductId(hDevice));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
