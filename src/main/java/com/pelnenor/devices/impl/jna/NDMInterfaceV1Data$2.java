/*
 * Native-facing handler that asks the wrapped interface to update its device list. It returns 0,
 * or passes any Throwable to NResult and returns that result.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;

class NDMInterfaceV1Data$2 implements NDMInterfaceV1Data.NDMInterfaceUpdateDeviceList {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$2(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke() {
		try {
			data.intrf.updateDeviceList();
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
