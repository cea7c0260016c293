/*
 * Native-facing handler that gets the model of hDevice from the wrapped interface, turns it into a
 * native string handle and stores it in phDeviceModel. It returns 0, or the NResult error code
 * when anything throws.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$12 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceModel {

	final NDMInterfaceV1Data data;

	NDMInterfaceV1Data$12(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNStringByReference phDeviceModel) {
		try {
			// The handle exists only once this line succeeds, which is why it is outside the try
			// whose finally frees it.
			HNString phDeviceModel_ = NTypes.toNativeString(data.intrf.getDeviceModel(hDevice));
			try {
				phDeviceModel.setValue(phDeviceModel_);
				// Ownership passes to the caller; only free on failure
				phDeviceModel_ = null;
			} finally {
				NTypes.free(phDeviceModel_);
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
