/*
 * Connects a native iris-capture callback to owner.intrf.captureIrisScanner. The iris handle and
 * the native attribute and image arrays are wrapped as Java objects. The capture then runs with
 * the native preview procedure wrapped in an IrisScannerPreview, and the filled image array and
 * the status value are written back. Each wrapper is disposed in finally, any Throwable thrown
 * inside the try becomes the returned error code, and success returns 0.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

final class NDMInterfaceV1DataCaptureIrisScanner implements NDMInterfaceV1Data.NDMInterfaceCaptureIrisScanner {

	final NDMInterfaceV1Data owner;

	NDMInterfaceV1DataCaptureIrisScanner(NDMInterfaceV1Data owner) {
		this.owner = owner;
	}

	@Override
	public int invoke(Pointer hDevice, HNObject hIris, int position, NEnumArray<NEPosition> pPositions,
					int positionCount, boolean returnImageCopy, int timeout, Pointer pArhAttributes, int attributesLength,
					Pointer pArhImages, int imagesLength, IntByReference pHandle, IntByReference status,
					NDMInterfaceV1.NDMPreviewIrisScannerProc fPreviewCompletionProc, Pointer context) {
		NEAttributes[] attributes = null;
		NImage[] images = null;
		NObjectArray attributesArr = null;
		NObjectArray imageArr = null;
		// These checks run before the try, so a null image pointer or a length below 1 is thrown
		// to the caller instead of being turned into an error code.
		if (pArhImages == null) throw new NullPointerException("pArhImages");
		if (imagesLength < 1) throw new IllegalArgumentException("imagesLength < 1");
		try {
			// The iris wrapper is disposed in the inner finally. If fromHandle itself throws,
			// there is nothing to dispose.
			NObject iris = NObject.fromHandle(hIris, false, false, NObject.class);
			try {
				attributesArr = new NObjectArray<>(NEAttributes.class, pArhAttributes, attributesLength, false, 
						false, false);
				imageArr = new NObjectArray<>(NImage.class, pArhImages, imagesLength, false, false, false);

				// The element arrays are kept in locals so that the finally block can dispose each
				// element wrapper even when the capture throws.
				attributes = (NEAttributes[]) attributesArr.getObjectArray();
				images = (NImage[]) imageArr.getObjectArray();

				// A null pPositions is passed on as null rather than as an empty array, and the
				// raw position int is mapped to its NEPosition constant.
				NBiometricStatus biometricStatus = owner.intrf.captureIrisScanner(hDevice, iris,
								NEPosition.get(position), (pPositions == null) ? null : pPositions.getObjectArray(),
								returnImageCopy, timeout, 
								attributes, images, imagesLength, pHandle,
								new NDMInterfaceV1.IrisScannerPreview(fPreviewCompletionProc), context);

				// The images the interface filled in are written back into the native array before
				// its wrapper is disposed in finally.
				imageArr.setObjectArray(images);
				status.setValue(biometricStatus.getValue());
			} finally {
				// Element wrappers are released first, then the arrays holding them, and the
				// iris wrapper last.
				NObject.disposeArray(images);
				NObject.disposeArray(attributes);
				if (imageArr != null) {
					imageArr.dispose();
				}
				if (attributesArr != null) {
					attributesArr.dispose();
				}
				iris.dispose();
			}
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
		return 0;
	}

}
