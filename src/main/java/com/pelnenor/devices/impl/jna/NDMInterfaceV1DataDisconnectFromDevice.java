/*
 * Passes a native disconnect request to owner.intrf.disconnectFromDevice with the raw context and
 * device pointers, returning 0 on success or the code NResult.setLastError gives for any
 * Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataDisconnectFromDevice implements NDMInterfaceV1Data.NDMInterfaceDisconnectFromDevice {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataDisconnectFromDevice(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, Pointer pDevice) {
		try {
			owner.intrf.disconnectFromDevice(pContext, pDevice);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
