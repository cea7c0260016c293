package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMInterfaceV1$NDMCameraStillCapturedProc;
import com.pelnenor.devices.impl.NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

/**
 * If native code keeps these two callbacks, their Java objects must stay strongly referenced, or
 * JNA may lose them to garbage collection.
 */
interface NDMInterfaceV1Data$NDMInterfaceStartCameraCapturing extends NCallback {
int invoke(Pointer deviceHandle, NDMInterfaceV1$NDMIsCaptureDeviceCapturingChangedProc captureDeviceCapturingChanged, 
NDMInterfaceV1$NDMCameraStillCapturedProc cameraStillCaptured, Pointer pOptions);
}
