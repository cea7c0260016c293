package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$9 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceId {
	final NDMInterfaceV1Data this$0;
	NDMInterfaceV1Data$9(NDMInterfaceV1Data outer) {
		this.this$0 = outer;
	}
	public int invoke(Pointer instance, HNStringByReference id) {
		// If storing into id fails, the native string is freed before the throwable is rethrown.
		// On success it passes to the caller.
		HNString deviceId = NTypes.toNativeString(this.this$0.intrf.getDeviceId(instance));
		try {
			id.setValue(deviceId);
		} catch (Throwable t) {
			NTypes.free(deviceId);
			throw t;
		}
		NTypes.free((HNString) null);
		return 0;
	}
}
