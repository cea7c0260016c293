/*
 * Provides the base behaviour for media-backed devices: camera, focus and still-format operations
 * default to null, false, no-op or UnsupportedOperationException, and subclasses supply format
 * listing, format selection and start/stop of capture. The capturing flag is held here, and every
 * change made through setCapturing is reported to the registered CaptureDeviceIsCapturingChanged
 * callback together with pCaptureParam. dispose drops the connect and capture parameters and both
 * callbacks before handing over to NDMDevice.
 */
package com.pelnenor.devices.media;

import android.graphics.RectF;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1.CameraStillCaptured;
import com.pelnenor.devices.impl.NDMInterfaceV1.CaptureDeviceIsCapturingChanged;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Pointer;

abstract class NDMMediaDevice extends NDMDevice {

	private static final String NDM_MEDIA_MAKE = "Media";

	/**
	 * Volatile so that isCapturing() sees a value written by setCapturing on another thread.
	 */
	private volatile boolean isCapturing;

	protected NMediaType mediaType;
	protected boolean isDisconnectable;

	protected Pointer pConnectParam = null;
	protected Pointer pCaptureParam = null;
	protected CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged = null;
	protected CameraStillCaptured stillCapturedCallback = null;

	NDMMediaDevice(NMediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	/**
	 * Records the throwable as the last error through NError.setLast and passes the code it
	 * returns to NResult.check.
	 */
	public static void check(Throwable e) {
		int result = NError.setLast(e);
		NResult.check(result);
	}

	/**
	 * Still capture is not supported by default, so this returns null rather than throwing as
	 * getCameraFrame does.
	 */
	public NCameraStatus captureCameraStill() {
		return null;
	}

	public void capturingChanged() {
		if (isCaptureDeviceCapturingChanged != null) {
			// The callback gets this device and the capture parameter stored when it was
			// registered.
			isCaptureDeviceCapturingChanged.isCapturingChanged(this, pCaptureParam);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		// References are cleared before the base dispose runs, so later capturingChanged calls
		// find no callback.
		pConnectParam = null;
		pCaptureParam = null;
		isCaptureDeviceCapturingChanged = null;
		stillCapturedCallback = null;
		super.dispose(disposing);
	}

	public NCameraStatus focusCamera() {
		return null;
	}

	public NVideoFormat getCameraCurrentStillFormat() {
		return null;
	}

	public NImage getCameraFrame() {
		throw new UnsupportedOperationException();
	}

	public NVideoFormat[] getCameraStillFormats() {
		return null;
	}

	public abstract NMediaFormat getCurrentFormat();

	public abstract String getDisplayName();

	public RectF getFocusRegion() {
		return null;
	}

	public NMediaType getMediaType() {
		return mediaType;
	}

	public abstract NMediaFormat[] getFormats();

	public String getId() {
		return getDisplayName();
	}
	
	public String getMake() {
		return NDM_MEDIA_MAKE;
	}

	public NSoundBuffer getMicrophoneSoundSample() {
		throw new UnsupportedOperationException();
	}

	public boolean isCapturing() {
		return isCapturing;
	}

	public boolean isFocusRegionSupported() {
		return false;
	}

	public boolean isFocusSupported() {
		return false;
	}

	public void resetFocus() {
	}

	public void setFocusRegion(RectF region) {
	}

	public void setCameraCurrentStillFormat(NVideoFormat format) {
	}

	/**
	 * The flag is written before notifying, so a callback that reads isCapturing() sees the new
	 * value; it is notified even when the value did not change.
	 */
	public void setCapturing(boolean isCapturing) {
		this.isCapturing = isCapturing;
		capturingChanged();
		
	}

	public abstract void setFormat(NMediaFormat format);

	public abstract void startCapturing();

	public abstract void stopCapturing();
}
