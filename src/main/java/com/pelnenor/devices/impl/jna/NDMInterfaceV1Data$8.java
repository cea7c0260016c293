package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.util.AbstractMap;

class NDMInterfaceV1Data$8 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceParent {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$8(NDMInterfaceV1Data data) {
		this.data = data;
	}
	public int invoke(Pointer hDevice, PointerByReference ppParentDevice, PointerByReference ppParentContext) {
		int result;
		try {
			// A null parent writes null to both ppParentDevice and ppParentContext. Otherwise the
			// entry's key goes to ppParentDevice and its value goes to ppParentContext.
			AbstractMap.SimpleEntry<Pointer, Pointer> parent = this.data.intrf.getDeviceParent(hDevice);
			ppParentDevice.setValue(parent == null ? null : parent.getKey());
			ppParentContext.setValue(parent == null ? null : parent.getValue());
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
