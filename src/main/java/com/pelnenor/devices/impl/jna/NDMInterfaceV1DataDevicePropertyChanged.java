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
	public int invoke(Pointer pContext, Pointer pDevice, HNString hPropertyName, Pointer pValue) {
		try {
			// The property name is converted from its native string handle first, and pValue is
			// passed on raw.
			owner.intrf.devicePropertyChanged(pContext, pDevice, NTypes.toString(hPropertyName), pValue);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
