package com.pelnenor.devices.impl;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMInterfaceV1$NDMCameraStillCapturedProc extends NCallback {
	/**
	 * This is the native signature; the stream, format and metadata arrive as object handles.
	 */
	int invoke(Pointer lpDevice, HNObject lpStream, HNObject lpFormat, HNObject lpMetaData, Pointer lpUserData);
}
