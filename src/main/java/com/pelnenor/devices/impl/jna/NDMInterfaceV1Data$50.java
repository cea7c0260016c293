/*
 * Native callback that fetches the camera's still formats from the device interface and hands them
 * to native code as an array pointer plus element count.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NVideoFormat;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

class NDMInterfaceV1Data$50 implements NDMInterfaceV1Data.NDMInterfaceGetCameraStillFormats {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$50(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, PointerByReference formats,
			IntByReference count) {
		int result;
		try {
			Class formatClass = NVideoFormat.class;
			NVideoFormat[] stillFormats = this.data.intrf.getCameraStillFormats(hDevice);
			NObjectArray array = new NObjectArray(formatClass, stillFormats);
			try {
				// Detach writes the native array into formats and its length into count.
				array.detach(formats, count);
			} finally {
				// The Java wrapper is disposed whether or not detach succeeds.
				array.dispose();
			}
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
