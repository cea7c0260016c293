/*
 * Forwards the native end-of-sequence call, with its raw context and options pointers, to
 * owner.intrf.endBiometricDeviceSequence; 0 means success, and any thrown Throwable is recorded as
 * the last error and its code returned.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataEndBiometricDeviceSequence implements NDMInterfaceV1Data.NDMInterfaceEndBiometricDeviceSequence {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataEndBiometricDeviceSequence(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, Pointer pOptions) {
		try {
			owner.intrf.endBiometricDeviceSequence(pContext, pOptions);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
