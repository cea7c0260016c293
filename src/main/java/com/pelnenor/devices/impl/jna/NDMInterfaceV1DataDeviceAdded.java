/*
 * Forwards a native device-added notification to owner.intrf.deviceAdded with its manager, device
 * and context pointers unchanged, returning 0, or the last-error code if anything is thrown.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataDeviceAdded implements NDMInterfaceV1Data.NDMInterfaceDeviceAdded {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataDeviceAdded(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pManager, Pointer pDevice, Pointer pContext) {
		try {
			owner.intrf.deviceAdded(pManager, pDevice, pContext);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
