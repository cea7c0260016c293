/*
 * Forwards a native reset-focus call to owner.intrf.resetCameraFocus with its raw context and
 * options pointers, returning 0, or the last-error code for any Throwable.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataResetCameraFocus implements NDMInterfaceV1Data.NDMInterfaceResetCameraFocus {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataResetCameraFocus(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, Pointer pOptions) {
		try {
			owner.intrf.resetCameraFocus(pContext, pOptions);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
