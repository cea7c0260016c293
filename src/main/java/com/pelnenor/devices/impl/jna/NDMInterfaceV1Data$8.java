package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.util.AbstractMap;

class NDMInterfaceV1Data$8 implements NDMInterfaceV1Data.NDMInterfaceGetDeviceParent {
	final NDMInterfaceV1Data outer;
	NDMInterfaceV1Data$8(NDMInterfaceV1Data outer) {
		this.outer = outer;
	}
	public int invoke(Pointer instance, PointerByReference monitor, PointerByReference data) {
		int result;
		try {
			// A null parent writes null to both monitor and data. Otherwise the entry's key goes
			// to monitor and its value goes to data.
			AbstractMap.SimpleEntry<Pointer, Pointer> parent = this.outer.intrf.getDeviceParent(instance);
			monitor.setValue(parent == null ? null : parent.getKey());
			data.setValue(parent == null ? null : parent.getValue());
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
