/*
 * Wraps the native media-format handle as an NMediaFormat and passes it to
 * owner.intrf.setCaptureDeviceCurrentFormat with the raw context and options, returning 0 or the
 * last-error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataSetCaptureDeviceCurrentFormat implements NDMInterfaceV1Data.NDMInterfaceSetCaptureDeviceCurrentFormat {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataSetCaptureDeviceCurrentFormat(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, HNObject hMediaFormat, Pointer pOptions) {
		try {
			// The wrapper is created with the same false, false flags used elsewhere in this
			// package for borrowed handles.
			NMediaFormat mediaFormat = NObject.fromHandle(hMediaFormat, false, false, NMediaFormat.class);
			owner.intrf.setCaptureDeviceCurrentFormat(pContext, mediaFormat, pOptions);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
