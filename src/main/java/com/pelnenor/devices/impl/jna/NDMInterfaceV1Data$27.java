/*
 * Native-facing handler that performs a fingerprint scanner capture. It wraps the native subject
 * handle and the attribute and image arrays as Java objects, calls the wrapped interface's
 * captureFScanner, copies the resulting images back into the native image array and writes the
 * status through pCaptureStatus. The nested finally blocks dispose each wrapper in reverse order
 * of creation, and any Throwable inside the try becomes the NResult error code.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1.FScannerPreview;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMPreviewFScannerProc;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

class NDMInterfaceV1Data$27 implements NDMInterfaceV1Data.NDMInterfaceCaptureFScanner {

	final NDMInterfaceV1Data data;
	
	NDMInterfaceV1Data$27(NDMInterfaceV1Data data) {
		this.data = data;
	}

	@Override
	public int invoke(Pointer hDevice, HNObject hSubject, int impressionType, int position, NEnumArray<NFPosition> subsetPositions, int positionsCount, boolean failIfColor, int captureOptions, Pointer pArhFAttributes, int attributesCount, Pointer pArhCapturedImage, int imagesCount, IntByReference pAttributesCount, IntByReference pCaptureStatus, NDMPreviewFScannerProc pPreviewProc, Pointer pUserData) {
		// These checks sit outside the try, so a missing image array or an image count below 1
		// throws to the caller instead of returning an error code; for example, imagesCount 0
		// throws IllegalArgumentException.
		if (pArhCapturedImage == null) {
			throw new NullPointerException("pArhImages");
		}
		if (imagesCount < 1) {
			throw new IllegalArgumentException("imagesLength < 1");
		}
		try {
			NObject subject_ = NObject.fromHandle(hSubject, false, false, NObject.class);
			try {
				NObjectArray<NFAttributes> attributes = new NObjectArray<NFAttributes>(NFAttributes.class, pArhFAttributes, attributesCount, false, false, false);
				try {
					NObjectArray<NImage> images = new NObjectArray<NImage>(NImage.class, pArhCapturedImage, imagesCount, false, false, false);
					try {
						NFAttributes[] attributes_ = attributes.getObjectArray();
						try {
							NImage[] images_ = images.getObjectArray();
							try {
								NBiometricStatus status = data.intrf.captureFScanner(hDevice, subject_, NFImpressionType.get(impressionType), NFPosition.get(position), subsetPositions == null ? null : subsetPositions.getObjectArray(), failIfColor, captureOptions, attributes_, images_, imagesCount, new FScannerPreview(pPreviewProc), pUserData);
								// The images are written back to the native array after the
								// capture, so images the interface filled or replaced reach it
								// before the local wrappers are disposed.
								images.setObjectArray(images_);
								pCaptureStatus.setValue(status.getValue());
							} finally {
								NObject.disposeArray(images_);
							}
						} finally {
							NObject.disposeArray(attributes_ );
						}
					} finally {
						images.dispose();
					}
				} finally {
					attributes.dispose();
				}
			} finally {
				subject_.dispose();
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}
}
