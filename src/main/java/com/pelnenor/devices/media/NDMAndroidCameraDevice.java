/*
 * Wraps one Android legacy camera as a video media device that streams preview frames and takes
 * stills. initialize opens the camera briefly to list preview and picture sizes as formats and to
 * pick defaults, then releases it; the format getters clone those defaults, so initialize must run
 * first. startCapturing opens the camera on its own handler thread, applies the preview format and
 * streams NV21 frames into a small pool of reused buffers. getCameraFrame swaps the newest buffer
 * out under previewBufferLock and wraps it as an image, with transforms derived from the sensor
 * mounting and the device orientation. Autofocus and stills block on monitor objects that camera
 * callbacks notify, each wait bounded by a timeout in milliseconds.
 */
package com.pelnenor.devices.media;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.OrientationEventListener;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.io.NMemoryStream;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NRational;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

final class NDMAndroidCameraDevice extends NDMMediaDevice {

	private static final boolean DEBUG = false;
	private static final String TAG = NDMAndroidCameraDevice.class.getSimpleName();
	private static final int focusTimeout = 20000;
	private static final int startCapturingTimeout = 10000;
	private static final int stillCaptureTimeout = 30000;

	// ===========================================================
	// Private fields
	// ===========================================================

	final int id;

	/**
	 * Lens direction from CameraInfo; anything other than back-facing is treated as a front camera
	 * by the transform helpers.
	 */
	private final int facing;
	/**
	 * Sensor mounting angle in degrees from CameraInfo, added into both transform computations.
	 */
	private final int naturalOrientation;
	volatile Camera camera = null;
	private SurfaceTexture surfaceTexture = null;
	/**
	 * Last known device angle, reused when the listener reports an unknown orientation; -1 until
	 * the first event.
	 */
	int previousOrientation = -1;
	int orientation = -1;
	/**
	 * Filled preview frames, newest at index 0, with previewOrientations kept the same length so
	 * index i holds the device angle for frame i; the tail entry is what goes back to the camera.
	 */
	volatile List<byte[]> previewBuffers = null;
	volatile List<Integer> previewOrientations = null;
	/**
	 * Spare buffer outside the pool, swapped with the newest frame by getCameraFrame so the
	 * returned image's bytes are not refilled by the camera.
	 */
	private volatile byte[] previewBuffer = null;
	volatile byte[] pictureBuffer = null;
	private volatile NVideoFormat previewFormat = null;
	private volatile NVideoFormat pictureFormat = null;
	private List<NVideoFormat> previewFormats = new ArrayList<>();
	private List<NVideoFormat> pictureFormats = new ArrayList<>();
	/**
	 * Guards previewBuffers and previewOrientations, which the preview callback changes on the
	 * camera thread and getCameraFrame changes on the caller's thread.
	 */
	final ReentrantLock previewBufferLock = new ReentrantLock();
	volatile boolean focusResult = false;
	final Object startPreviewEvt = new Object();
	private final Object getFrameLock = new Object();
	final Object pictureTakenEvt = new Object();
	final Object focusEvt = new Object();
	private HandlerThread captureThread = null;
	private Handler threadHandler = null;
	/**
	 * Arrival time of the latest frame; getCameraFrame compares it with captureTime so each frame
	 * is handed out at most once.
	 */
	long frameTime = 0L;
	private long captureTime = 0L;
	private boolean isFocusSupported;
	private boolean isFocusRegionSupported;

	/**
	 * Receives angles 0 to 359 or ORIENTATION_UNKNOWN when the device lies flat; it is enabled by
	 * startCapturing and disabled by stopCapturingInternal.
	 */
	private OrientationEventListener orientationListener = new OrientationEventListener(NCore.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

		@Override
		public void onOrientationChanged(int orientationAngle) {
			if (orientationAngle == ORIENTATION_UNKNOWN) {
				orientation = previousOrientation;
			} else {
				orientation = orientationAngle;
				previousOrientation = orientationAngle;
			}
		}
	};

	// ===========================================================
	// Callbacks
	// ===========================================================

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			try {
				previewBufferLock.lock();
				// The new frame goes to the head with the angle at arrival, then the tail buffer
				// goes back to the camera. Example: pool [A] with the camera filling B; B arrives,
				// giving [B, A], then A is returned, leaving [B].
				previewBuffers.add(0, data);
				previewOrientations.add(0, new Integer(orientation));
				addCallbackBuffers(NDMAndroidCameraDevice.this);
				frameTime = System.nanoTime();
			} finally {
				previewBufferLock.unlock();
			}
		}
	};

	private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// The result is written under focusEvt so focusCamera, which waits on the same
			// monitor, reads it only after this notify.
			synchronized (focusEvt) {
				focusResult = success;
				focusEvt.notify();
			}
		}
	};

	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Stores the image bytes for captureCameraStill, which waits on pictureTakenEvt and
			// clears the field after reading it.
			synchronized (pictureTakenEvt) {
				pictureBuffer = data;
				pictureTakenEvt.notify();
			}
		}
	};

	// ===========================================================
	// Constructor
	// ===========================================================

	NDMAndroidCameraDevice(int id) {
		// Reads static camera info without opening the camera; the texture name passed to
		// SurfaceTexture is the camera id.
		super(NMediaType.VIDEO);
		CameraInfo cameraInfo = new CameraInfo();
		Camera.getCameraInfo(id, cameraInfo);
		this.id = id;
		this.facing = cameraInfo.facing;
		this.naturalOrientation = cameraInfo.orientation;
		this.surfaceTexture = new SurfaceTexture(id);
	}

	// ===========================================================
	// Private static methods
	// ===========================================================

	static void addCallbackBuffers(NDMAndroidCameraDevice device) {
		// Returns the oldest pooled buffer and drops its orientation slot; on an empty pool
		// nothing is queued, so the camera has no buffer to fill until one is added.
		int size = device.previewBuffers.size();
		if (size > 0) {
			device.camera.addCallbackBuffer(device.previewBuffers.remove(size - 1));
			device.previewOrientations.remove(size - 1);
		}
	}

	private static float androidToFocusRegionCoordinate(int coordinate) {
		// Maps Android focus coordinates from -1000..1000 to 0..1: -1000 gives 0, 0 gives 0.5,
		// 1000 gives 1.
		return (coordinate / 2000f) + 0.5f;
	}

	private static int focusCoordinateToAndroidCoordinate(float coordinate) {
		// Values outside 0..1 are rejected; inside, 0.25 maps to ceil(500 - 1000) = -500 and 1
		// maps to 1000.
		if (coordinate > 1f || coordinate < 0f) {
			throw new IllegalStateException("Invalid focus region");
		}
		return (int) Math.ceil(2000f * coordinate - 1000f);
	}

	private static NImageRotateFlipType getFlipType(NDMAndroidCameraDevice device, int orientation) {
		int rotation = 0;
		int naturalOrientation = device.naturalOrientation;
		boolean isFrontFaceCamera = (device.facing != CameraInfo.CAMERA_FACING_BACK);
		// Snap the device orientation to the nearest right angle
		if (orientation >= 45 && orientation < 135) {
			rotation = 90;
		} else if (orientation >= 135 && orientation < 225) {
			rotation = 180;
		} else if (orientation >= 225 && orientation < 315) {
			rotation = 270;
		}

		NImageRotateFlipType flipType;
		// Back cameras add the mounting angle; front cameras mirror the device rotation first.
		// Example: back, mount 90, device 100 gives (90 + 90) % 360 = 180; front, mount 270,
		// device 100 gives (360 - 90 + 270) % 360 = 180.
		switch ((isFrontFaceCamera ? 360 - rotation + naturalOrientation : rotation + naturalOrientation) % 360) {
			case 0:
				flipType = NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
				break;
			case 90:
				flipType = NImageRotateFlipType.ROTATE_90_FLIP_NONE;
				break;
			case 180:
				flipType = NImageRotateFlipType.ROTATE_180_FLIP_NONE;
				break;
			case 270:
				flipType = NImageRotateFlipType.ROTATE_270_FLIP_NONE;
				break;
			default:
				flipType = NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
				break;
		}

		return flipType;
	}

	private static NImageRotateFlipType getViewFlipType(NDMAndroidCameraDevice device) {
		// Depends only on mounting and facing; negating and then taking the absolute value leaves
		// the angle unchanged, so front cameras differ only by the X flip.
		int rotation = device.naturalOrientation;
		boolean isFrontFaceCamera = (device.facing != CameraInfo.CAMERA_FACING_BACK);
		rotation +=  0;
		if (isFrontFaceCamera) rotation *= -1;

		switch (Math.abs(rotation) % 360) {
			case 0:
				return isFrontFaceCamera ? NImageRotateFlipType.ROTATE_NONE_FLIP_X : NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
			case 90:
				return isFrontFaceCamera ? NImageRotateFlipType.ROTATE_90_FLIP_X : NImageRotateFlipType.ROTATE_90_FLIP_NONE;
			case 180:
				return isFrontFaceCamera ? NImageRotateFlipType.ROTATE_180_FLIP_X : NImageRotateFlipType.ROTATE_180_FLIP_NONE;
			case 270:
				return isFrontFaceCamera ? NImageRotateFlipType.ROTATE_270_FLIP_X : NImageRotateFlipType.ROTATE_270_FLIP_NONE;
			default:
				return isFrontFaceCamera ? NImageRotateFlipType.ROTATE_NONE_FLIP_X : NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
		}
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private static void initCameraBuffers(NDMAndroidCameraDevice device) {
		Parameters parameters = device.camera.getParameters();
		int width = parameters.getPreviewSize().width;
		int height = parameters.getPreviewSize().height;
		// NV21 size is a full-resolution luma plane plus interleaved chroma at half width and half
		// height, rounded up; 640x480 gives 307200 + 2*320*240 = 460800 bytes.
		int bufSize = width * height + 2 * (int) Math.ceil(width / 2.0) * (int) Math.ceil(height / 2.0);
		device.previewBuffers = new ArrayList<byte[]>();
		device.previewOrientations = new ArrayList<Integer>();
		// Two pooled buffers plus previewBuffer make three; the lists are replaced, so any earlier
		// pool is dropped.
		for (int i = 0; i < 2; i++) {
			device.previewBuffers.add(new byte[bufSize]);
			device.previewOrientations.add(new Integer(0));
		}
		device.previewBuffer = new byte[bufSize];
	}

	private final void startCameraThread() {
		this.captureThread = new HandlerThread("Camera: " + this.id + " thread");
		this.captureThread.start();
		// Opening the camera on this thread's looper makes the camera deliver its callbacks there
		// rather than on the caller's thread.
		this.threadHandler = new Handler(this.captureThread.getLooper()) {

			private static final int START_CAPTURE_MSG = 1;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == START_CAPTURE_MSG) {
					synchronized (startPreviewEvt) {
						camera = Camera.open(id);
						startPreviewEvt.notify();
					}
				}
			};
		};

		// The monitor is taken before sending the message, so the notify cannot happen before the
		// wait starts; the wait ends after at most startCapturingTimeout ms whether or not the
		// camera opened.
		synchronized (startPreviewEvt) {
			// 1 is the START_CAPTURE_MSG value the handler checks.
			threadHandler.sendEmptyMessage(1);
			try {
				startPreviewEvt.wait(startCapturingTimeout);
			} catch (InterruptedException e) {
				NResult.check(NError.setLast(e));
			}
		}
	}

	private void stopCapturingInternal(boolean dispose) {
		// Preview is stopped and both callbacks are detached before the texture and camera are
		// released, so no callback runs on a released camera.
		camera.stopPreview();
		camera.setPreviewCallbackWithBuffer(null);
		camera.setPreviewCallback(null);
		this.surfaceTexture.release();
		camera.release();
		camera = null;
		if (captureThread != null) {
			captureThread.quit();
			captureThread = null;
		}
		orientationListener.disable();
		// dispose false leaves the device marked as capturing, which setFormat relies on while it
		// restarts.
		setCapturing(!dispose);
	}

	// ===========================================================
	// Overridden methods
	// ===========================================================

	@Override
	public NCameraStatus captureCameraStill() {
		NMemoryStream data = null;
		int orientation = -1;
		// getFrameLock keeps getCameraFrame's buffer swap and format changes out while a still is
		// taken; pictureTakenEvt is held before takePicture so the callback's notify cannot be
		// missed.
		synchronized (getFrameLock) {
			synchronized (pictureTakenEvt) {
				try {
					orientation = this.orientation;
					camera.takePicture(null, null, null, pictureCallback);
					pictureTakenEvt.wait(stillCaptureTimeout);
				} catch (InterruptedException e) {
					check(e);
				} finally {
					// takePicture stops the preview, so it is restarted here even after an
					// interrupt or timeout.
					camera.startPreview();
				}

				// After a timeout the field is still null, so the callback receives null data.
				byte[] pictureBuffer = this.pictureBuffer;
				this.pictureBuffer = null;
				if (pictureBuffer != null) {
					data = new NMemoryStream(pictureBuffer);
				}
			}
		}

		// OK means only that a still callback was registered, whether or not a picture arrived.
		NCameraStatus status = NCameraStatus.NONE;
		if (stillCapturedCallback!= null) {
			NPropertyBag infoBag = new NPropertyBag();
			infoBag.add("Transform", getFlipType(this, orientation).getValue());
			infoBag.add("ViewTransform", getViewFlipType(this).getValue());
			stillCapturedCallback.stillCaptured(this, data, null, infoBag, pCaptureParam);
			status = NCameraStatus.OK;
		}
		return status;
	}

	@Override
	protected void dispose(boolean disposing) {
		super.dispose(disposing);
	}

	@Override
	public NCameraStatus focusCamera() {
		if (!isFocusSupported()) check(new UnsupportedOperationException("Camera focus is not supported"));

		// Serializes focus requests; any pending autofocus is cancelled before a new one starts.
		synchronized (this) {
			boolean success = false;
			synchronized (focusEvt) {
				camera.cancelAutoFocus();
				camera.autoFocus(focusCallback);
				try {
					// Reset while focusEvt is still held; the callback cannot write until wait
					// releases the monitor. A timeout leaves it false and yields
					// AUTO_FOCUS_FAILURE.
					focusResult = false;
					focusEvt.wait(focusTimeout);
					success = focusResult;
				} catch (InterruptedException e) {
					check(e);
				}
			}
			if (success) {
				return NCameraStatus.OK;
			}
		}
		return NCameraStatus.AUTO_FOCUS_FAILURE;
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat() {
		NVideoFormat format = null;
		// Returns a copy so callers cannot change the stored still format.
		format = (NVideoFormat) pictureFormat.clone();
		return format;
	}

	@Override
	public NImage getCameraFrame() {
		NImage image = null;
		// Loops without sleeping until a frame newer than the last retrieval arrives; returns null
		// if capturing stops first.
		while (isCapturing()) {
			if (frameTime <= captureTime) continue;

			int orientation = -1;
			NVideoFormat format = null;
			synchronized (getFrameLock) {
				try {
					previewBufferLock.lock();
					byte[] buffer = previewBuffer;
					// The newest frame becomes previewBuffer and the old spare joins the pool,
					// where the callback will later return it to the camera.
					previewBuffer = previewBuffers.remove(0);
					previewBuffers.add(buffer);
					orientation = previewOrientations.remove(0);
					// A placeholder angle keeps both lists the same length.
					previewOrientations.add(new Integer(0));
					captureTime = System.nanoTime();
					format = (NVideoFormat) getCurrentFormat();
				} finally {
					previewBufferLock.unlock();
				}
				image = NImage.fromVideoSample(format, previewBuffer);
			}

			NPropertyBag propertyBag = new NPropertyBag();
			propertyBag.add("ViewTransform", getViewFlipType(this));
			propertyBag.applyTo(image.getInfo());
			image.getInfo().setTransform(getFlipType(this, orientation));

			break;
		}
		return image;
	}

	@Override
	public NVideoFormat[] getCameraStillFormats() {
		NVideoFormat[] formats = null;
		// Null, not an empty array, when no picture sizes were found.
		if (pictureFormats != null && pictureFormats.size() > 0) {
			formats = new NVideoFormat[pictureFormats.size()];
			for (int i = 0; i < pictureFormats.size(); i++) {
				formats[i] = (NVideoFormat) pictureFormats.get(i).clone();
			}
		}
		return formats;
	}

	@Override
	public NMediaFormat getCurrentFormat() {
		NMediaFormat format = null;
		format = (NVideoFormat) previewFormat.clone();
		return format;
	}

	@Override
	public String getDisplayName() {
		String name = new String();
		// Any facing other than front is labelled Rear.
		String orientation = this.facing == CameraInfo.CAMERA_FACING_FRONT ? "Front" : "Rear";
		return getMake() + " Camera (" + orientation + ")";
	}

	@Override
	public RectF getFocusRegion() {
		RectF region = null;

		// Only the first focus area is reported; null when regions are unsupported or none are
		// set.
		if (isFocusRegionSupported()) {
			List <Area> areas = camera.getParameters().getFocusAreas();
			if (areas != null && areas.size() > 0) {
				Area area = areas.get(0);
				float left = androidToFocusRegionCoordinate(area.rect.left);
				float top = androidToFocusRegionCoordinate(area.rect.top);
				float right = androidToFocusRegionCoordinate(area.rect.right);
				float bottom = androidToFocusRegionCoordinate(area.rect.bottom);
				region = new RectF(left, top, right, bottom);
			}
		}

		return region;
	}

	@Override
	public NMediaFormat[] getFormats() {
		NMediaFormat[] formats = null;
		if (previewFormats != null && previewFormats.size() > 0) {
			formats = new NMediaFormat[previewFormats.size()];
			for (int i = 0; i < previewFormats.size(); i++) {
				formats[i] = (NMediaFormat) previewFormats.get(i).clone();
			}
		}
		return formats;
	}

	@Override
	public String getId() {
		return getDisplayName() + " #" + String.valueOf(id);
	}

	public final void initialize() {
		// A temporary camera handle, released at the end and separate from the capture field.
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> pSizes = parameters.getSupportedPreviewSizes();
		List<int[]> frameRates = parameters.getSupportedPreviewFpsRange();
		for (Camera.Size pSize : pSizes) {
			// One format per preview size and fps range, using the range's upper bound; Android
			// scales fps by 1000, so 30000 gives a rate of 30000/1000.
			for (int[] frameRate : frameRates) {
				NVideoFormat format = new NVideoFormat();
				format.setWidth(pSize.width);
				format.setHeight(pSize.height);
				format.setMediaSubtype(825382478);
				format.setFrameRate(new NRational(frameRate[1] , 1000));
				if (!previewFormats.contains(format)) {
					previewFormats.add(format);
				}
			}
		}

		int[] frameRate = new int[2];
		parameters.getPreviewFpsRange(frameRate);
		for (NVideoFormat format : previewFormats) {
			// 640x480 is the preferred default; otherwise the camera's current preview size is
			// used with the lower bound of its current fps range.
			if (format.getWidth() == 640 && format.getHeight() == 480) {
				try {
					previewFormat = (NVideoFormat) format.clone();
				} catch (Throwable th) {
				}
				break;
			}
		}

		if (previewFormat == null) {
			previewFormat = new NVideoFormat();
			previewFormat.setWidth(parameters.getPreviewSize().width);
			previewFormat.setHeight(parameters.getPreviewSize().height);
			previewFormat.setMediaSubtype(825382478);
			previewFormat.setFrameRate(new NRational(frameRate[0], 1000));
		}

		List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
		for (Camera.Size picSize : picSizes) {
			NVideoFormat format = new NVideoFormat();
			format.setWidth(picSize.width);
			format.setHeight(picSize.height);
			format.setMediaSubtype(825382478);
			pictureFormats.add(format);
		}

		pictureFormat = new NVideoFormat();
		pictureFormat.setWidth(parameters.getPictureSize().width);
		pictureFormat.setHeight(parameters.getPictureSize().height);
		pictureFormat.setMediaSubtype(825382478);

		// Focus areas exist only from API level 14 on.
		if (Build.VERSION.SDK_INT > 13) {
			this.isFocusRegionSupported = parameters.getMaxNumFocusAreas() > 0;
		} else {
			this.isFocusRegionSupported = false;
		}
		this.isFocusSupported = true;
		camera.release();
	}

	@Override
	public boolean isFocusRegionSupported() {
		return this.isFocusRegionSupported;
	}

	@Override
	public boolean isFocusSupported() {
		return this.isFocusSupported;
	}

	@Override
	public void resetFocus() {
		if (!isFocusSupported()) check(new UnsupportedOperationException("Camera focus is not supported"));

		if (isFocusRegionSupported()) {
			Camera.Parameters parameters = camera.getParameters();
			// Null focus areas return the camera to its own default focus region.
			parameters.setFocusAreas(null);
			camera.setParameters(parameters);
		}
		camera.cancelAutoFocus();
	}

	@Override
	public void setFocusRegion(RectF region) {
		int left = 0, top = 0, right = 0, bottom = 0;
		try {
			// Any coordinate outside 0..1 goes to check; e.g. region (0.25, 0.25, 0.75, 0.75)
			// becomes the Android rect (-500, -500, 500, 500).
			left = focusCoordinateToAndroidCoordinate(region.left);
			top = focusCoordinateToAndroidCoordinate(region.top);
			right = focusCoordinateToAndroidCoordinate(region.right);
			bottom = focusCoordinateToAndroidCoordinate(region.bottom);
		} catch (IllegalStateException ex) {
			check(ex);
		}
		Rect r = new Rect(left, top, right, bottom);
		List<Area> areas = new ArrayList<Area>();
		// 1000 is the largest weight Android accepts for a focus area.
		areas.add(new Camera.Area(r, 1000));
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFocusAreas(areas);
		camera.setParameters(parameters);
	}

	@Override
	public void setCameraCurrentStillFormat(NVideoFormat format) {
		// The format must equal one of the listed picture sizes; the caller's object itself
		// becomes the stored still format.
		if (!pictureFormats.contains(format)) {
			check(new IllegalArgumentException("Format is not supported"));
		}
		synchronized (getFrameLock) {
			Camera.Parameters params = camera.getParameters();
			params.setPictureSize(format.getWidth(), format.getHeight());
			params.setPictureFormat(ImageFormat.JPEG);
			camera.setParameters(params);
			pictureFormat = format;
		}
	}

	@Override
	public void setFormat(NMediaFormat format) {
		synchronized (getFrameLock) {
			// A device that is not capturing only keeps the format for its next start.
			if (!isCapturing()) {
				previewFormat = (NVideoFormat) format;
				return;
			}
			// The camera and its thread are torn down and reopened with the new size, all under
			// getFrameLock, so frame and still requests wait for the restart.
			stopCapturingInternal(false);
			previewFormat = (NVideoFormat) format;
			startCapturing();
		}
	}

	@Override
	public void startCapturing() {
		// startCameraThread must run first because every step below uses the camera it opens.
		startCameraThread();
		Camera.Parameters parameters = camera.getParameters();
		try {
			parameters.setPreviewSize(previewFormat.getWidth(), previewFormat.getHeight());
			parameters.setPreviewFormat(ImageFormat.NV21);
			List<int[]> frameRates = parameters.getSupportedPreviewFpsRange();
			for (int[] frameRate : frameRates) {
				// Matches the format's rate numerator against range upper bounds, as set up by
				// initialize; if none match, the camera's current range stays.
				if (frameRate[1] == previewFormat.getFrameRate().numerator) {
					parameters.setPreviewFpsRange(frameRate[0], frameRate[1]);
					break;
				}
			}
			camera.setParameters(parameters);
		} catch (Throwable e) {
			// If the parameters are rejected, the preview size the camera actually kept is
			// recorded so images are built with matching dimensions.
			Camera.Size size = camera.getParameters().getPreviewSize();
			NVideoFormat actual = (NVideoFormat) previewFormat.clone();
			actual.setWidth(size.width);
			actual.setHeight(size.height);
			previewFormat = actual;
		}

		// A new texture is needed because stopCapturingInternal releases the previous one; the
		// camera needs a preview target before startPreview.
		surfaceTexture = new SurfaceTexture(id);
		try {
			camera.setPreviewTexture(surfaceTexture);
			camera.setPreviewCallbackWithBuffer(previewCallback);
		} catch (IOException e) {
			check(e);
		}

		// Buffers are sized from the applied preview size and one is queued before the preview
		// starts, so the first frame has a buffer to fill.
		initCameraBuffers(this);
		addCallbackBuffers(this);

		orientationListener.enable();
		camera.startPreview();
		setCapturing(true);
	}

	@Override
	public void stopCapturing() {
		// Marks the device as not capturing, which also ends any getCameraFrame loop.
		stopCapturingInternal(true);
	}
}
