/*
 * Native-facing handler that writes the biometric type of hDevice through pValue. It returns 0, or
 * the NResult error code for any Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$18 implements NDMInterfaceV1Data.NDMInterfaceGetBiometricDeviceBiometricType {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$18(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, IntByReference pValue) {
		try {
			// NTypes.getValue reduces the type to an integer before it is written, because the out
			// reference holds a plain int.
			pValue.setValue(NTypes.getValue(data.intrf.getBiometricDeviceBiometricType(hDevice)));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
