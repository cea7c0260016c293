package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1$NDMPreviewIrisScannerProc;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NEnumArray;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native iris capture callback. The status and result references are outputs, missingPositionCount
 * gives the length of missingPositions, and previewProc may be called during capture.
 */
interface NDMInterfaceV1Data$NDMInterfaceCaptureIrisScanner extends NCallback {
	int invoke(Pointer instance, HNObject image, int position, NEnumArray<NEPosition> missingPositions, int missingPositionCount,
			boolean automatic, int timeout, Pointer buffer, int bufferLength, Pointer extra, int extraLength, 
			IntByReference status, IntByReference result, NDMInterfaceV1$NDMPreviewIrisScannerProc previewProc, Pointer context);
}
