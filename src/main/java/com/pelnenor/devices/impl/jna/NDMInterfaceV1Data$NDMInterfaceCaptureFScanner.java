package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1$NDMPreviewFScannerProc;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NEnumArray;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Native fingerprint capture callback. The status and result references are outputs,
 * missingPositionCount gives the length of missingPositions, and previewProc may be called during
 * capture.
 */
interface NDMInterfaceV1Data$NDMInterfaceCaptureFScanner extends NCallback {
	int invoke(Pointer instance, HNObject image, int impressionType, int position, NEnumArray<NFPosition> missingPositions,
			int missingPositionCount, boolean automatic, int timeout, Pointer buffer, int bufferLength, Pointer extra,
			int extraLength, IntByReference status, IntByReference result, NDMInterfaceV1$NDMPreviewFScannerProc previewProc,
			Pointer context);
}
