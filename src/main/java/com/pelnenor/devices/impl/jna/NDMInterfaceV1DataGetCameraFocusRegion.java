/*
 * Fetches the camera focus region from owner.intrf and reports it through two out-parameters,
 * pHasRegion and pRect, returning 0 or the last-error code.
 */
package com.pelnenor.devices.impl.jna;

import android.graphics.RectF;

import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

final class NDMInterfaceV1DataGetCameraFocusRegion implements NDMInterfaceV1Data.NDMInterfaceGetCameraFocusRegion {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataGetCameraFocusRegion(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer pContext, NRectFData pRect, BooleanByReference pHasRegion) {
		try {
			RectF region = owner.intrf.getCameraFocusRegion(pContext);
			// pHasRegion is set before pRect, so a null region yields false and is then passed on
			// to pRect as it is.
			pHasRegion.setValue(region != null);
			pRect.setObject(region);
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
