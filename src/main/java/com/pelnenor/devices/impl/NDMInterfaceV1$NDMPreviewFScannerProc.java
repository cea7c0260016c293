package com.pelnenor.devices.impl;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public interface NDMInterfaceV1$NDMPreviewFScannerProc extends NCallback {
	/**
	 * In this native preview signature, images and their count travel separately, and pStatus is
	 * both input and output.
	 */
	int invoke(Pointer lpDevice, HNObject lpFinger, NObjectArray<NImage> lpImages, int nImageCount, IntByReference pStatus, Pointer lpUserData);
}
