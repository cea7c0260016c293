/*
 * Native-facing handler that gets the serial number of hDevice from the wrapped interface,
 * converts it to a native string handle and stores it in phDeviceSerialNumber. It returns 0 on
 * success, or the NResult error code for any Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$13 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceSerialNumber {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$13(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNStringByReference phDeviceSerialNumber) {
		try {
			// Fetching and converting come before the inner try, so a failure here has no handle
			// to free and goes directly to the outer catch.
			HNString phDeviceSerialNumber_ = NTypes.toNativeString(data.intrf.getDeviceSerialNumber(hDevice));
			try {
				phDeviceSerialNumber.setValue(phDeviceSerialNumber_);
				// Ownership passes to the caller; only free on failure
				phDeviceSerialNumber_ = null;
			} finally {
				NTypes.free(phDeviceSerialNumber_);
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
