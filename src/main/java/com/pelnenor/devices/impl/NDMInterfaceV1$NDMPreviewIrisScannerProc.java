package com.pelnenor.devices.impl;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

public interface NDMInterfaceV1$NDMPreviewIrisScannerProc extends NCallback {
	/**
	 * In this native iris preview signature, images and their count travel separately, and pStatus
	 * is both input and output.
	 */
	int invoke(Pointer lpDevice, HNObject lpIris, NObjectArray<NImage> lpImages, int nImageCount, IntByReference pStatus, Pointer lpUserData);
}
