/*
 * Collects the capture device's formats from owner.intrf into an NObjectArray and hands them to
 * native code through pppFormats and pCount, returning 0 or the last-error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

final class NDMInterfaceV1DataGetCaptureDeviceFormats implements NDMInterfaceV1Data.NDMInterfaceGetCaptureDeviceFormats {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetCaptureDeviceFormats(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, PointerByReference pppFormats, IntByReference pCount) {
		try {
			NMediaFormat[] array = owner.intrf.getCaptureDeviceFormats(pContext);
			NObjectArray arr = new NObjectArray<>(NMediaFormat.class, array);
			try {
				// detach writes the native array and its count into the out-parameters, and the
				// Java-side wrapper is then disposed in finally whether detach succeeds or throws.
				arr.detach(pppFormats, pCount);
			} finally {
				arr.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
