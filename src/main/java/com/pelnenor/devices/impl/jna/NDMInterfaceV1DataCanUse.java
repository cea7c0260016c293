/*
 * Answers a native can-use query by asking owner.intrf.canUse with the raw context and writing the
 * result into pEnabled; it returns 0, or the last-error code if anything is thrown.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataCanUse implements NDMInterfaceV1Data.NDMInterfaceCanUse {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataCanUse(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, BooleanByReference pEnabled) {
		try {
			boolean enabled = owner.intrf.canUse(pContext);
			pEnabled.setValue(enabled);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
