/*
 * Hands the capture device's current media format to native code as an object handle in
 * phMediaFormat, or null when the interface returns no format.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataGetCaptureDeviceCurrentFormat implements NDMInterfaceV1Data.NDMInterfaceGetCaptureDeviceCurrentFormat {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetCaptureDeviceCurrentFormat(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, HNObjectByReference phMediaFormat) {
		try {
			NMediaFormat mediaFormat = owner.intrf.getCaptureDeviceCurrentFormat(pContext);
			try {
				HNObject hMediaFormat = (mediaFormat == null) ? null : mediaFormat.getHandle(); 
				if (mediaFormat != null) {
					// The reference for the native caller is taken separately from the one the
					// Java wrapper gives up when it is disposed in finally.
					NObject.ref(hMediaFormat);
				}
				try {
					phMediaFormat.setValue(hMediaFormat);
				} catch (Throwable th) {
					// If the handle cannot be stored, that extra reference is dropped again before
					// rethrowing, so only a successful store leaves it with the caller.
					NObject.unref(hMediaFormat);
					throw th;
				}
			} finally {
				if (mediaFormat != null) {
					mediaFormat.dispose();
				}
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
