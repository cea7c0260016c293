package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NVideoFormat;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$52 implements NDMInterfaceV1Data.NDMInterfaceSetCameraCurrentStillFormat {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$52(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	/**
	 * Wraps the handle from native code as an NVideoFormat, then forwards it with the context
	 * pointer. A failure in either step returns an error code.
	 */
	public int invoke(Pointer hDevice, HNObject format, Pointer context) {
		int result;
		try {
			NVideoFormat videoFormat = NObject.fromHandle(format, false, false, NVideoFormat.class);
			this.data.intrf.setCameraCurrentStillFormat(hDevice, videoFormat, context);
			result = 0;
		} catch (Throwable t) {
			result = NResult.setLastError(t);
		}
		return result;
	}
}
