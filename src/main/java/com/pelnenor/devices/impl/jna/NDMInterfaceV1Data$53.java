/*
 * Native callback that starts camera capturing: it wraps the two native callback procedures in
 * handler objects and passes them with the context to the device interface.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

class NDMInterfaceV1Data$53 implements NDMInterfaceV1Data.NDMInterfaceStartCameraCapturing {
	final NDMInterfaceV1Data data;
	NDMInterfaceV1Data$53(NDMInterfaceV1Data outer) {
		this.data = outer;
	}
	public int invoke(Pointer hDevice, NDMInterfaceV1.NDMIsCaptureDeviceCapturingChangedProc isCapturingChanged, 
			NDMInterfaceV1.NDMCameraStillCapturedProc stillCaptured, Pointer context) {
		int result;
		try {
			// Each native procedure is wrapped so the device interface receives handler objects,
			// not raw callback procedures.
			NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCapturingChangedHandler = new NDMInterfaceV1.CaptureDeviceIsCapturingChanged(isCapturingChanged);
			NDMInterfaceV1.CameraStillCaptured stillCapturedHandler = new NDMInterfaceV1.CameraStillCaptured(stillCaptured);
			this.data.intrf.startCameraCapturing(hDevice, isCapturingChangedHandler, stillCapturedHandler, context);
			result = 0;
		} catch (Throwable t) {
			// A failure while wrapping or starting capture yields the code from
			// NResult.setLastError.
			result = NResult.setLastError(t);
		}
		return result;
	}
}
