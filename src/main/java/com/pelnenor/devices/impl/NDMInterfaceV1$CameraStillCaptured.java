package com.pelnenor.devices.impl;

import com.pelnenor.io.NStream;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

public final class NDMInterfaceV1$CameraStillCaptured {

	private NDMInterfaceV1$NDMCameraStillCapturedProc callback;

	public NDMInterfaceV1$CameraStillCaptured(NDMInterfaceV1$NDMCameraStillCapturedProc callback) {
		// Rejecting null here means stillCaptured always has a target.
		if (callback == null) throw new NullPointerException("callback");
		this.callback = callback;
	}

	public void stillCaptured(NDMDevice device, NStream stream, NValue format, NPropertyBag metaData, Pointer context) {
		// device and stream are dereferenced directly and must be non-null; format and metaData go
		// through NObject.toHandle.
		callback.invoke(device.getHandle(), stream.getHandle(), NObject.toHandle(format), NObject.toHandle(metaData), context);
	}


}
