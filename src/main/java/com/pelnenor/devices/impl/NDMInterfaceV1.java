/*
 * Declares the operations a version-1 device module provides, covering enumeration, connection,
 * biometric, capture, camera, scanner, microphone and device-list events, along with wrapper
 * classes that hold native callback procs. Each wrapper takes Java objects and converts them to
 * handles with getHandle or NObject.toHandle. It then forwards them to its proc together with the
 * caller's context pointer. Implementations receive these wrappers in startCaptureDeviceCapturing,
 * startCameraCapturing and the two capture methods, and call them to report events or previews.
 */
package com.pelnenor.devices.impl;

import android.graphics.RectF;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.EnumSet;

/**
 * This is an interface for devices declared in version 1 of NDMInterface.
 */
public interface NDMInterfaceV1 {

	/**
	 * Per-device members take the device handle as their first parameter; a handle from
	 * NDMDevice.getHandle can be turned back into its device with NDMDevice.fromHandle.
	 */
	EnumSet<NDeviceType> getSupportedDeviceTypes();

	String getDeviceId(Pointer handle);

	String getDeviceDisplayName(Pointer handle);

	EnumSet<NDeviceType> getDeviceType(Pointer handle);

	String getDeviceMake(Pointer handle);

	String getDeviceModel(Pointer handle);

	String getDeviceSerialNumber(Pointer handle);

	NPropertyDescriptor[] getDeviceProperties(Pointer handle);

	AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer handle);

	boolean isConnectToDeviceSupported();

	NParameterDescriptor[] getConnectToDeviceParameters();

	/**
	 * Returns the device object rather than a handle; its getHandle value is the kind of handle
	 * the per-device members take.
	 */
	NDMDevice connectToDevice(NPropertyBag parameters, Pointer context) throws IOException;

	void disconnectFromDevice(Pointer handle, Pointer context);

	boolean canUse(Pointer channel);

	EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer handle);

	void startBiometricDeviceSequence(Pointer handle, Pointer context);

	void endBiometricDeviceSequence(Pointer handle, Pointer context);

	boolean isBiometricDeviceSpoofDetectionSupported(Pointer handle);

	boolean getBiometricDeviceSpoofDetection(Pointer handle);

	void setBiometricDeviceSpoofDetection(Pointer handle, boolean value, Pointer context);

	int getBiometricDeviceVendorId(Pointer handle);

	int getBiometricDeviceProductId(Pointer handle);

	void cancelBiometricDevice(Pointer handle, Pointer context);

	boolean isCaptureDeviceCapturing(Pointer handle, Pointer context);

	NMediaType getCaptureDeviceMediaType(Pointer handle);

	NMediaFormat[] getCaptureDeviceFormats(Pointer handle);

	NMediaFormat getCaptureDeviceCurrentFormat(Pointer handle);

	void setCaptureDeviceCurrentFormat(Pointer handle, NMediaFormat value, Pointer context);

	/**
	 * The wrapper is what the implementation calls, through isCapturingChanged, to pass a change
	 * in capturing state on to its proc.
	 */
	void startCaptureDeviceCapturing(Pointer handle, CaptureDeviceIsCapturingChanged callback, Pointer context);

	void stopCaptureDeviceCapturing(Pointer handle, Pointer context);

	boolean isCameraStillCaptureSupported(Pointer handle);

	NVideoFormat[] getCameraStillFormats(Pointer handle);

	NVideoFormat getCameraCurrentStillFormat(Pointer handle);

	void setCameraCurrentStillFormat(Pointer handle, NVideoFormat value, Pointer context);

	/**
	 * Takes both wrappers, one for capture-state changes and one whose stillCaptured delivers a
	 * captured still.
	 */
	void startCameraCapturing(Pointer handle, CaptureDeviceIsCapturingChanged isCapturingChanged, CameraStillCaptured stillCaptured, Pointer context);

	NCameraStatus captureCameraStill(Pointer handle, Pointer context);

	boolean isCameraFocusSupported(Pointer handle);

	NCameraStatus focusCamera(Pointer handle, Pointer context);

	void resetCameraFocus(Pointer handle, Pointer context);

	boolean isCameraFocusRegionSupported(Pointer handle);

	RectF getCameraFocusRegion(Pointer handle);

	void setCameraFocusRegion(Pointer handle, RectF value, Pointer context);

	NImage getCameraFrame(Pointer handle, Pointer context);

	NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer handle);

	NFPosition[] getFScannerSupportedPositions(Pointer handle);

	/**
	 * The preview wrapper, when called during capture, can have the status it passes changed by
	 * its proc, since the status travels by reference.
	 */
	NBiometricStatus captureFScanner(Pointer handle, NObject finger, NFImpressionType impressionType, NFPosition expectedPosition, NFPosition[] positionsToCompare, boolean createTemplate,
			int timeout, NFAttributes[] attributes, NImage[] images, int imageCount, FScannerPreview preview, Pointer context);

	NEPosition[] getIrisScannerSupportedPositions(Pointer handle);
	
	NBiometricStatus captureIrisScanner(Pointer handle, NObject iris, NEPosition position, NEPosition[] positionsToCompare, boolean createTemplate, int timeout, NEAttributes[] attributes,
			NImage[] images, int imageCount, IntByReference pPropertyId, IrisScannerPreview preview, Pointer context);

	NSoundBuffer getMicrophoneSoundSample(Pointer handle, Pointer context);

	void updateDeviceList();

	void deviceAdded(Pointer manager, Pointer device, Pointer context);

	void deviceRemoved(Pointer manager, Pointer device, Pointer context);

	void deviceLost(Pointer manager, Pointer device, Pointer context);

	void devicePropertyChanged(Pointer manager, Pointer device, String propertyName, Pointer context);

	/**
	 * Holds a still-captured proc and forwards each event to it; the constructor rejects a null
	 * proc, so invoke never runs on null.
	 */
	public static final class CameraStillCaptured {

		private NDMCameraStillCapturedProc callback;

		public CameraStillCaptured(NDMCameraStillCapturedProc callback) {
			if (callback == null) throw new NullPointerException("callback");
			this.callback = callback;
		}

		/**
		 * Device and stream must be non-null because their getHandle is called directly; format
		 * and metadata go through NObject.toHandle, and context is passed unchanged as the proc's
		 * user data.
		 */
		public void stillCaptured(NDMDevice device, NStream stream, NValue format, NPropertyBag metaData, Pointer context) {
			callback.invoke(device.getHandle(), stream.getHandle(), NObject.toHandle(format), NObject.toHandle(metaData), context);
		}


	}

	/**
	 * Follows the same pattern as CameraStillCaptured, reduced to the device handle and context.
	 */
	public static final class CaptureDeviceIsCapturingChanged {

		private NDMIsCaptureDeviceCapturingChangedProc callback;

		public CaptureDeviceIsCapturingChanged(NDMIsCaptureDeviceCapturingChangedProc callback) {
			if (callback == null) throw new NullPointerException("callback");
			this.callback = callback;
		}

		/**
		 * Context is passed through untouched as the proc's user-data pointer.
		 */
		public void isCapturingChanged(NDMDevice device, Pointer context) {
			callback.invoke(device.getHandle(), context);
		}
	}

	/**
	 * Wraps a finger-scanner preview proc; both overloads end in the array form, which lets the
	 * proc change the status.
	 */
	public static final class FScannerPreview {

		private NDMPreviewFScannerProc callback;

		public FScannerPreview(NDMPreviewFScannerProc callback) {
			if (callback == null) throw new NullPointerException("callback");
			this.callback = callback;
		}

		/**
		 * Wraps the single image in a one-element array, so the proc sees a count of 1.
		 */
		public NBiometricStatus preview(NDMDevice device, NObject finger, NImage image, NBiometricStatus status, Pointer context) {
			return preview(device, finger, new NImage[] { image }, status, context);
		}

		/**
		 * The status travels by reference: its numeric value is written into pStatus, the proc may
		 * overwrite it, and the value read back afterward is mapped to an NBiometricStatus. If the
		 * proc leaves pStatus alone, the same status comes back; a null status throws before the
		 * proc runs.
		 */
		public NBiometricStatus preview(NDMDevice device, NObject finger, NImage[] images, NBiometricStatus status, Pointer context) {
			NObjectArray<NImage> imageArray = new NObjectArray<NImage>(NImage.class, images);
			IntByReference pStatus = new IntByReference(status.getValue());
			// The count passed is imageArray.length(), taken from the converted array rather than
			// from a separate argument.
			callback.invoke(device.getHandle(), finger.getHandle(), imageArray, imageArray.length(), pStatus, context);
			return NBiometricStatus.get(pStatus.getValue());
		}
	}

	/**
	 * Mirrors FScannerPreview for iris capture, differing only in the proc type and the biometric
	 * object passed.
	 */
	public static final class IrisScannerPreview {

		private NDMPreviewIrisScannerProc callback;

		public IrisScannerPreview(NDMPreviewIrisScannerProc callback) {
			if (callback == null) throw new NullPointerException("callback");
			this.callback = callback;
		}

		public NBiometricStatus preview(NDMDevice device, NObject iris, NImage image, NBiometricStatus status, Pointer context) {
			return preview(device, iris, new NImage[] { image }, status, context);
		}

		/**
		 * Uses the same by-reference round trip as FScannerPreview: the returned status is
		 * whatever value the proc leaves in pStatus.
		 */
		public NBiometricStatus preview(NDMDevice device, NObject iris, NImage[] images, NBiometricStatus status, Pointer context) {
			NObjectArray<NImage> imageArray = new NObjectArray<NImage>(NImage.class, images);
			IntByReference pStatus = new IntByReference(status.getValue());
			callback.invoke(device.getHandle(), iris.getHandle(), imageArray, imageArray.length(), pStatus, context);
			return NBiometricStatus.get(pStatus.getValue());
		}

	}

	/**
	 * These proc interfaces give the native signatures: devices and user data as raw pointers,
	 * biometric objects and streams as HNObject handles, and an int result.
	 */
	public interface NDMCameraStillCapturedProc extends NCallback {
		int invoke(Pointer lpDevice, HNObject lpStream, HNObject lpFormat, HNObject lpMetaData, Pointer lpUserData);
	}

	public interface NDMIsCaptureDeviceCapturingChangedProc extends NCallback {
		int invoke(Pointer lpDevice, Pointer lpUserData);
	}

	/**
	 * Images arrive as an NObjectArray with its length in nImageCount; pStatus carries the status
	 * both in and out.
	 */
	public interface NDMPreviewFScannerProc extends NCallback {
		int invoke(Pointer lpDevice, HNObject lpFinger, NObjectArray<NImage> lpImages, int nImageCount, IntByReference pStatus, Pointer lpUserData);
	}

	public interface NDMPreviewIrisScannerProc extends NCallback {
		int invoke(Pointer lpDevice, HNObject lpIris, NObjectArray<NImage> lpImages, int nImageCount, IntByReference pStatus, Pointer lpUserData);
	}
}
