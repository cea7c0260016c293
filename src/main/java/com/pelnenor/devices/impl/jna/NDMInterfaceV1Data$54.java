/*
 * Native callback that captures a camera still and writes the resulting status value into the
 * caller's integer reference.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$54 implements NDMInterfaceV1Data.NDMInterfaceCaptureCameraStill {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$54(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, IntByReference status, Pointer context) {
		int result;
		try {
			// The returned status object is reduced to its int value through getValue before being
			// stored.
			status.setValue(this.data.intrf.captureCameraStill(hDevice, context).getValue());
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
