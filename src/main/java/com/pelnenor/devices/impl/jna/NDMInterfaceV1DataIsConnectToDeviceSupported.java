/*
 * Takes no context and asks owner.intrf whether connecting to a device is supported, writing the
 * answer into pSupported and returning 0 or the last-error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;

final class NDMInterfaceV1DataIsConnectToDeviceSupported implements NDMInterfaceV1Data.NDMInterfaceIsConnectToDeviceSupported {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataIsConnectToDeviceSupported(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(BooleanByReference pSupported) {
		try {
			boolean supported = owner.intrf.isConnectToDeviceSupported();
			pSupported.setValue(supported);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
