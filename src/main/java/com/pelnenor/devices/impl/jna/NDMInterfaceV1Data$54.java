package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$54 implements NDMInterfaceV1Data.NDMInterfaceCaptureCameraStill {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$54(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer instance, IntByReference result, Pointer context) {
		int result1;
		try {
			// Stores the capture outcome as its int value. A null outcome throws and is returned
			// as an error code.
			result.setValue(this.data.intrf.captureCameraStill(instance, context).getValue());
			result1 = 0;
		} catch (Throwable t) {
			result1 = NResult.setLastError(t);
		}
		return result1;
	}
}
