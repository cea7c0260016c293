package com.pelnenor.devices.impl.jna;

import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * The focus region is passed in as an NRectFData structure argument.
 */
interface NDMInterfaceV1Data$NDMInterfaceSetCameraFocusRegion extends NCallback {
int invoke(Pointer deviceHandle, NRectFData pFocusRegion, Pointer pOptions);
}
