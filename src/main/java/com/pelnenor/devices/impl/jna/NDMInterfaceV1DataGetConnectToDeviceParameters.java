/*
 * Gets the connect-to-device parameter descriptors from owner.intrf, wraps them in an NObjectArray
 * and detaches them into ppParameters and pParametersCount for the native caller.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

final class NDMInterfaceV1DataGetConnectToDeviceParameters implements NDMInterfaceV1Data.NDMInterfaceGetConnectToDeviceParameters {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetConnectToDeviceParameters(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(PointerByReference ppParameters, IntByReference pParametersCount) {
		try {
			NParameterDescriptor[] parameters = owner.intrf.getConnectToDeviceParameters();
			NObjectArray arr = new NObjectArray<>(NParameterDescriptor.class, parameters);
			try {
				// The Java wrapper is disposed in finally after detach, whether detach succeeds or
				// throws; any Throwable becomes the returned error code.
				arr.detach(ppParameters, pParametersCount);
			} finally {
				arr.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
