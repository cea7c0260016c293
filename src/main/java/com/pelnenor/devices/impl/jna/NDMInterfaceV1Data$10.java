/*
 * Native-facing handler that gets the display name of hDevice from the wrapped interface, converts
 * it to a native string handle and stores that handle in the caller's out reference. Any Throwable
 * is recorded through NResult, and its result is returned in place of 0.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$10 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceDisplayName {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$10(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNStringByReference phDeviceDisplayName) {
		try {
			// Conversion happens before the inner try, so a failure in getDeviceDisplayName or
			// toNativeString leaves nothing to free and goes straight to the outer catch.
			HNString phDeviceDisplayName_ = NTypes.toNativeString(data.intrf.getDeviceDisplayName(hDevice));
			try {
				phDeviceDisplayName.setValue(phDeviceDisplayName_);
				// Ownership passes to the caller; only free on failure
				phDeviceDisplayName_ = null;
			} finally {
				NTypes.free(phDeviceDisplayName_);
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
