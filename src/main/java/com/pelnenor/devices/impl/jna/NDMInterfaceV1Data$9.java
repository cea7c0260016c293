/*
 * Native callback that returns the device's id to native code as a native string handle written
 * into the caller's reference.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$9 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceId {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$9(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, HNStringByReference id) {
		try {
			// The Java string from the device interface is converted to a native string before
			// being handed out.
			HNString deviceId = NTypes.toNativeString(this.data.intrf.getDeviceId(hDevice));
			try {
				id.setValue(deviceId);
			} catch (Throwable t) {
				// If storing the string fails, the native string is freed before the error is
				// rethrown and returned as a code.
				NTypes.free(deviceId);
				throw t;
			}
			NTypes.free((HNString) null);
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
