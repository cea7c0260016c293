/*
 * Native-facing handler that asks the wrapped interface for its supported device types and writes
 * their integer value through pValue. It returns 0, or records any Throwable and returns what
 * NResult.setLastError gives.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$1 implements NDMInterfaceV1Data.NDMInterfaceGetSupportedDeviceTypes {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$1(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(IntByReference pValue) {
		try {
			pValue.setValue(NTypes.getValue(data.intrf.getSupportedDeviceTypes()));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
