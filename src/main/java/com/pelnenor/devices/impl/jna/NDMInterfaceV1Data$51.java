/*
 * Native callback that returns the camera's current still format as a native object handle,
 * writing null when the device interface reports no format.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NVideoFormat;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$51 implements NDMInterfaceV1Data.NDMInterfaceGetCameraCurrentStillFormat {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$51(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(final Pointer hDevice, HNObjectByReference format) {
		int result;
		try {
			HNObject handle = null;
			NVideoFormat currentFormat = this.data.intrf.getCameraCurrentStillFormat(hDevice);
			try {
				if (currentFormat != null)
					handle = currentFormat.getHandle();
				// The extra reference goes to the native caller, so the handle stays valid after
				// currentFormat is disposed below.
				if (currentFormat != null)
					NObject.ref(handle);
				try {
					format.setValue(handle);
				} catch (Throwable t) {
					// If writing the handle fails, the reference just taken is released before the
					// error is rethrown and turned into a code.
					NObject.unref(handle);
					throw t;
				}
				NObject.unref(null);
			} finally {
				if (currentFormat != null)
					currentFormat.dispose();
			}
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
