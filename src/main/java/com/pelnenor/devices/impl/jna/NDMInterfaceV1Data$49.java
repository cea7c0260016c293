/*
 * Native callback that reports whether the device supports camera still capture, writing the
 * answer into the caller's boolean reference.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$49 implements NDMInterfaceV1Data.NDMInterfaceIsCameraStillCaptureSupported {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$49(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, BooleanByReference supported) {
		int result;
		try {
			// On failure the reference is left untouched and only the error code returned by
			// NResult.setLastError tells the caller.
			supported.setValue(this.data.intrf.isCameraStillCaptureSupported(hDevice));
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
