package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Has the same shape as the impression-types callback: a raw pointer plus an int count.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetFScannerSupportedPositions extends NCallback {
int invoke(Pointer deviceHandle, Pointer pPositions, int count);
}
