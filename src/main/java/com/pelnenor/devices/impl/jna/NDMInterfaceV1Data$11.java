/*
 * Native-facing handler that gets the make of hDevice from the wrapped interface, converts it to a
 * native string handle and stores it in phDeviceMake. It returns 0, or the NResult error code when
 * anything throws.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$11 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceMake {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$11(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNStringByReference phDeviceMake) {
		try {
			// The string is created before the inner try, so a failure while fetching or
			// converting it has no handle to free and lands in the outer catch.
			HNString phDeviceMake_ = NTypes.toNativeString(data.intrf.getDeviceMake(hDevice));
			try {
				phDeviceMake.setValue(phDeviceMake_);
				// Ownership passes to the caller; only free on failure
				phDeviceMake_ = null;
			} finally {
				NTypes.free(phDeviceMake_);
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
