package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * The same rule applies here: a callback kept by native code must stay referenced on the Java
 * side.
 */
interface NDMInterfaceV1Data$NDMInterfaceStartCaptureDeviceCapturing extends NCallback {
int invoke(Pointer deviceHandle, NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc captureDeviceCapturingChanged, Pointer pOptions);
}
