package com.pelnenor.devices.impl.jna;

import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * Native callback taking a region structure and a boolean output reference.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetCameraFocusRegion extends NCallback {
	int invoke(Pointer instance, NRectFData region, BooleanByReference value);
}
