package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * The iris version of the positions callback, with the same pointer-and-count shape.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetIrisScannerSupportedPositions extends NCallback {
int invoke(Pointer deviceHandle, Pointer pPositions, int count);
}
