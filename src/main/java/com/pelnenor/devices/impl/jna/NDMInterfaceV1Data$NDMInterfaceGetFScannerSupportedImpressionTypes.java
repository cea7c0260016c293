package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * Takes a raw pointer and a plain int count, with no by-reference output.
 */
interface NDMInterfaceV1Data$NDMInterfaceGetFScannerSupportedImpressionTypes extends NCallback {
int invoke(Pointer deviceHandle, Pointer pImpressionTypes, int count);
}
