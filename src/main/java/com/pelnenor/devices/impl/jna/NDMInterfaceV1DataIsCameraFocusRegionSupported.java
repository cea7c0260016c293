/*
 * Asks owner.intrf whether a camera focus region is supported for the raw context and writes the
 * answer into pSupported, returning 0 or the last-error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataIsCameraFocusRegionSupported implements NDMInterfaceV1Data.NDMInterfaceIsCameraFocusRegionSupported {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataIsCameraFocusRegionSupported(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, BooleanByReference pSupported) {
		try {
			boolean supported = owner.intrf.isCameraFocusRegionSupported(pContext);
			pSupported.setValue(supported);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
