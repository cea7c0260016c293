/*
 * Native-facing handler that reads the vendor id of hDevice from the wrapped interface and writes
 * it through pVendorId. It returns 0, or the NResult error code when anything is thrown.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$19 implements NDMInterfaceV1Data.NDMInterfaceGetBiometricDeviceVendorId {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$19(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, IntByReference pVendorId) {
		try {
			pVendorId.setValue(data.intrf.getBiometricDeviceVendorId(hDevice));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
