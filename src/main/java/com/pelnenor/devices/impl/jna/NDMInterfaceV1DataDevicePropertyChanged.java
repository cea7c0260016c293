package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataDevicePropertyChanged implements NDMInterfaceV1Data.NDMInterfaceDevicePropertyChanged {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataDevicePropertyChanged(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pManager, Pointer pDevice, HNString hPropertyName, Pointer pContext) {
		try {
			// The property name is converted from its native string handle first, and pContext is
			// passed on raw.
			owner.intrf.devicePropertyChanged(pManager, pDevice, NTypes.toString(hPropertyName), pContext);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
