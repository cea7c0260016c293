/*
 * Converts the native rectangle to a Java object and passes it, with the raw context and options,
 * to owner.intrf.setCameraFocusRegion.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataSetCameraFocusRegion implements NDMInterfaceV1Data.NDMInterfaceSetCameraFocusRegion {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataSetCameraFocusRegion(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, NRectFData rect, Pointer pOptions) {
		try {
			// Any Throwable, including one from reading rect, becomes the returned error code.
			owner.intrf.setCameraFocusRegion(pContext, rect.getObject(), pOptions);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
