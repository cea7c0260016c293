/*
 * Native callback that reports the device's type as an integer, converting the interface's result
 * through NTypes.getValue.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$7 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceType {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$7(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, IntByReference type) {
		int result;
		try {
			// The caller's type reference receives the numeric form of the type returned by the
			// device interface.
			type.setValue(NTypes.getValue(this.data.intrf.getDeviceType(hDevice)));
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
