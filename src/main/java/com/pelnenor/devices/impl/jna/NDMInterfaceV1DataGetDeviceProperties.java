/*
 * Gets the property descriptors of the device behind pDevice from owner.intrf, wraps them in an
 * NObjectArray and detaches them into ppProperties and pPropertiesCount for native code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

final class NDMInterfaceV1DataGetDeviceProperties implements NDMInterfaceV1Data.NDMInterfaceGetDeviceProperties {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetDeviceProperties(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pDevice, PointerByReference ppProperties, IntByReference pPropertiesCount) {
		try {
			NPropertyDescriptor[] properties = owner.intrf.getDeviceProperties(pDevice);
			NObjectArray arr = new NObjectArray<>(NPropertyDescriptor.class, properties);
			try {
				// The Java wrapper is disposed in finally once detach has run or thrown; any
				// Throwable becomes the returned error code, and success returns 0.
				arr.detach(ppProperties, pPropertiesCount);
			} finally {
				arr.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
