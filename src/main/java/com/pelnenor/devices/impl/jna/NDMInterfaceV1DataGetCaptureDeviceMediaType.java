/*
 * Reads the capture device's media type from owner.intrf and writes its integer value into
 * pMediaType, returning 0 or the last-error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaType;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

final class NDMInterfaceV1DataGetCaptureDeviceMediaType implements NDMInterfaceV1Data.NDMInterfaceGetCaptureDeviceMediaType {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetCaptureDeviceMediaType(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, IntByReference pMediaType) {
		try {
			NMediaType mediaType = owner.intrf.getCaptureDeviceMediaType(pContext);
			// If the interface returns null, this line throws, and the exception is returned as an
			// error code instead of a value being written.
			pMediaType.setValue(mediaType.getValue());
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
