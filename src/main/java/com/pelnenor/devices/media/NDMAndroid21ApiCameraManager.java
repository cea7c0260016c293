/*
 * Runs camera2 cameras for one active device at a time. startCapturing opens the camera on its own
 * handler thread, builds a session with a YUV preview reader and a JPEG still reader, and blocks
 * until the repeating preview request is running or has failed. Each preview callback writes the
 * frame as NV21 into a shared buffer under frameEvt and stamps it; getCameraFrame waits on that
 * monitor for a newer stamp. captureCameraStill sends one still request and waits on stillEvt for
 * the JPEG bytes. The lock monitor orders start, stop, still capture and close, and a sensor
 * listener supplies the device orientation used for the frame and still transforms.
 */
package com.pelnenor.devices.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.OrientationEventListener;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.io.NMemoryStream;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NRational;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the camera2 cameras of the media module. One camera captures at a time: starting another
 * stops the one before. Preview frames arrive as YUV_420_888 and are kept as NV21, the layout
 * the legacy camera device also delivers; stills are JPEG.
 */
final class NDMAndroid21ApiCameraManager {

	/**
	 * The NV21 four-character code, as the legacy camera device also reports it.
	 */
	private static final int MEDIA_SUBTYPE_NV21 = 825382478;
	/**
	 * Milliseconds: how long startCapturing waits for the session, how long captureCameraStill
	 * waits for the JPEG, and how long each wait in getCameraFrame lasts before it checks again
	 * whether the camera still captures.
	 */
	private static final int startCapturingTimeout = 10000;
	private static final int stillCaptureTimeout = 30000;
	private static final int frameTimeout = 1000;

	/**
	 * Created on first use by getInstance.
	 */
	private static NDMAndroid21ApiCameraManager instance;

	// ===========================================================
	// Private fields
	// ===========================================================

	private final Object lock = new Object();
	/**
	 * Guards frameBuffer, frameOrientation, frameTime and captureTime between the preview callback
	 * on the camera thread and getCameraFrame; stopCapturingInternal also notifies it to wake
	 * waiting readers.
	 */
	private final Object frameEvt = new Object();
	/**
	 * Guards stillBuffer; the still listener notifies it when the JPEG bytes arrive.
	 */
	private final Object stillEvt = new Object();

	/**
	 * Created in startCapturing and closed and cleared by releaseCamera. The open and session
	 * callbacks also write cameraDevice and captureSession from the camera thread.
	 */
	private HandlerThread cameraThread = null;
	private Handler cameraHandler = null;
	private CameraDevice cameraDevice = null;
	private CameraCaptureSession captureSession = null;
	private ImageReader previewReader = null;
	private ImageReader stillReader = null;
	private OrientationEventListener orientationListener = null;

	/**
	 * Volatile because getCameraFrame and the callbacks read these without holding lock.
	 */
	private volatile NDMAndroid21ApiCameraDevice activeDevice = null;
	private volatile NVideoFormat previewFormat = null;
	private volatile int sensorOrientation = 0;
	private volatile boolean frontFacing = false;
	/**
	 * Last device angle in degrees from the sensor listener, -1 before any reading. getFlipType
	 * treats -1 as no rotation, since it falls in none of its ranges.
	 */
	volatile int orientation = -1;
	/**
	 * Written only by the sensor listener, so that an unknown reading can fall back to the last
	 * known angle.
	 */
	int previousOrientation = -1;

	/**
	 * Newest preview frame as NV21, overwritten in place by every frame. Null while no camera
	 * captures, which makes the preview listener drop frames.
	 */
	private byte[] frameBuffer = null;
	private int frameOrientation = 0;
	/**
	 * frameTime is the System.nanoTime stamp of the newest frame and captureTime the stamp of the
	 * frame last returned; a frame counts as new only while frameTime is larger.
	 */
	private long frameTime = 0L;
	private long captureTime = 0L;
	/**
	 * JPEG bytes of the pending still, null until the still listener fills it.
	 */
	private byte[] stillBuffer = null;

	// ===========================================================
	// Constructor
	// ===========================================================

	private NDMAndroid21ApiCameraManager() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	static synchronized NDMAndroid21ApiCameraManager getInstance() {
		if (instance == null) {
			instance = new NDMAndroid21ApiCameraManager();
		}
		return instance;
	}

	// ===========================================================
	// Private static methods
	// ===========================================================

	private static CameraManager getCameraManager() {
		return (CameraManager) NCore.getContext().getSystemService(Context.CAMERA_SERVICE);
	}

	/**
	 * The access error goes to NDMMediaDevice.check; null is returned only if control comes back
	 * from it.
	 */
	private static CameraCharacteristics getCharacteristics(String cameraId) {
		try {
			return getCameraManager().getCameraCharacteristics(cameraId);
		} catch (CameraAccessException e) {
			NDMMediaDevice.check(e);
			return null;
		}
	}

	/**
	 * Example: a rear camera with sensor angle 90 held at 100 degrees snaps to 90, and (90 + 90) %
	 * 360 = 180 gives ROTATE_180. A front camera with sensor angle 270 at the same 100 degrees
	 * gives (360 - 90 + 270) % 360 = 180 as well. Angles of 315 and above, and -1, snap to 0.
	 */
	private static NImageRotateFlipType getFlipType(boolean isFrontFaceCamera, int naturalOrientation, int orientation) {
		int rotation = 0;
		// Snap the device orientation to the nearest right angle
		if (orientation >= 45 && orientation < 135) {
			rotation = 90;
		} else if (orientation >= 135 && orientation < 225) {
			rotation = 180;
		} else if (orientation >= 225 && orientation < 315) {
			rotation = 270;
		}
		// A front camera is mirrored, so device rotation counts against the sensor angle.
		switch ((isFrontFaceCamera ? 360 - rotation + naturalOrientation : rotation + naturalOrientation) % 360) {
			case 90:
				return NImageRotateFlipType.ROTATE_90_FLIP_NONE;
			case 180:
				return NImageRotateFlipType.ROTATE_180_FLIP_NONE;
			case 270:
				return NImageRotateFlipType.ROTATE_270_FLIP_NONE;
			default:
				return NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
		}
	}

	/**
	 * Depends only on the lens and sensor, not on how the device is held. A front camera always
	 * gets a FLIP_X variant; for example sensor angle 270 gives |-270| % 360 = 270 and
	 * ROTATE_270_FLIP_X.
	 */
	private static NImageRotateFlipType getViewFlipType(boolean isFrontFaceCamera, int naturalOrientation) {
		int rotation = isFrontFaceCamera ? -naturalOrientation : naturalOrientation;
		switch (Math.abs(rotation) % 360) {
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

	/**
	 * Copies a YUV_420_888 image into dst as NV21: the full luma plane, then V and U interleaved at
	 * half width and half height. Row and pixel strides of each plane are honoured.
	 */
	private static void toNV21(Image image, byte[] dst) {
		// dst must hold width * height + 2 * ceil(width / 2) * ceil(height / 2) bytes; pos
		// advances through it in order, luma first.
		int width = image.getWidth();
		int height = image.getHeight();
		Image.Plane[] planes = image.getPlanes();
		int pos = 0;
		ByteBuffer y = planes[0].getBuffer();
		int yRowStride = planes[0].getRowStride();
		int yPixelStride = planes[0].getPixelStride();
		for (int row = 0; row < height; row++) {
			int offset = row * yRowStride;
			// With a pixel stride of 1 a luma row is contiguous and copied in bulk; otherwise each
			// sample is read at its own absolute index.
			if (yPixelStride == 1) {
				y.position(offset);
				y.get(dst, pos, width);
				pos += width;
			} else {
				for (int col = 0; col < width; col++) {
					dst[pos++] = y.get(offset + col * yPixelStride);
				}
			}
		}
		// The U plane's row and pixel strides index both chroma planes. For 640x480 this writes
		// 320 * 240 V/U pairs after the 307200 luma bytes; an odd width such as 641 rounds up to
		// 321 samples per row.
		ByteBuffer u = planes[1].getBuffer();
		ByteBuffer v = planes[2].getBuffer();
		int uvRowStride = planes[1].getRowStride();
		int uvPixelStride = planes[1].getPixelStride();
		int chromaWidth = (width + 1) / 2;
		int chromaHeight = (height + 1) / 2;
		for (int row = 0; row < chromaHeight; row++) {
			for (int col = 0; col < chromaWidth; col++) {
				int offset = row * uvRowStride + col * uvPixelStride;
				// V before U for each sample is the NV21 order.
				dst[pos++] = v.get(offset);
				dst[pos++] = u.get(offset);
			}
		}
	}

	// ===========================================================
	// Package methods
	// ===========================================================

	String getDisplayName(NDMAndroid21ApiCameraDevice device) {
		// A front lens gives "<make> Camera (Front)", a back lens "Rear", and a missing or
		// external facing value "External".
		CameraCharacteristics characteristics = getCharacteristics(device.getId());
		Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
		String position;
		if (facing == null || facing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
			position = "External";
		} else {
			position = facing == CameraCharacteristics.LENS_FACING_FRONT ? "Front" : "Rear";
		}
		return device.getMake() + " Camera (" + position + ")";
	}

	/**
	 * One format for each preview size and each upper bound of the camera's frame rate ranges.
	 */
	List<NVideoFormat> getFormats(String cameraId) {
		// Upper bounds are collected in a LinkedHashSet, so ranges such as [15,30] and [30,30]
		// give the single rate 30, in first-seen order. Without any fps ranges no format is
		// returned, even when sizes exist.
		CameraCharacteristics characteristics = getCharacteristics(cameraId);
		StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
		Set<Integer> frameRates = new LinkedHashSet<Integer>();
		if (fpsRanges != null) {
			for (Range<Integer> range : fpsRanges) {
				frameRates.add(range.getUpper());
			}
		}
		List<NVideoFormat> formats = new ArrayList<NVideoFormat>();
		Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
		if (sizes != null) {
			for (Size size : sizes) {
				for (Integer frameRate : frameRates) {
					NVideoFormat format = new NVideoFormat();
					format.setWidth(size.getWidth());
					format.setHeight(size.getHeight());
					format.setMediaSubtype(MEDIA_SUBTYPE_NV21);
					format.setFrameRate(new NRational(frameRate, 1));
					formats.add(format);
				}
			}
		}
		return formats;
	}

	/**
	 * One format for each JPEG output size of the camera.
	 */
	List<NVideoFormat> getStillFormats(String cameraId) {
		// These formats carry only a size and no frame rate.
		CameraCharacteristics characteristics = getCharacteristics(cameraId);
		StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		List<NVideoFormat> formats = new ArrayList<NVideoFormat>();
		Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.JPEG) : null;
		if (sizes != null) {
			for (Size size : sizes) {
				NVideoFormat format = new NVideoFormat();
				format.setWidth(size.getWidth());
				format.setHeight(size.getHeight());
				format.setMediaSubtype(MEDIA_SUBTYPE_NV21);
				formats.add(format);
			}
		}
		return formats;
	}

	/**
	 * Opens the camera of device and starts its preview in the device's current format. Returns
	 * once frames are being delivered, and the device is then marked as capturing.
	 */
	void startCapturing(NDMAndroid21ApiCameraDevice device) {
		// lock is held for the whole start, so stop, still capture and close on other threads wait
		// until the camera is running or has failed.
		synchronized (lock) {
			if (activeDevice != null) {
				stopCapturingInternal();
			}
			// Without a chosen format the first preview format of the camera is used.
			NVideoFormat format = (NVideoFormat) device.getCurrentFormat();
			if (format == null) {
				List<NVideoFormat> formats = getFormats(device.getId());
				if (formats.isEmpty()) {
					NDMMediaDevice.check(new IllegalStateException("Camera has no preview formats"));
				}
				format = formats.get(0);
			}
			// The still reader below is sized from this format.
			NVideoFormat stillFormat = device.getCameraCurrentStillFormat();
			CameraCharacteristics characteristics = getCharacteristics(device.getId());
			Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
			Integer naturalOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
			frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
			sensorOrientation = naturalOrientation != null ? naturalOrientation : 0;
			previewFormat = format;

			// Every camera, session and reader callback runs on this thread's looper, off the
			// caller's thread.
			cameraThread = new HandlerThread("Camera: " + device.getId() + " thread");
			cameraThread.start();
			cameraHandler = new Handler(cameraThread.getLooper());

			// For 640x480 the buffer below is 307200 + 2 * 320 * 240 = 460800 bytes, matching what
			// toNV21 writes.
			int width = format.getWidth();
			int height = format.getHeight();
			// NV21 size: a full-resolution luma plane plus interleaved chroma at half width and
			// half height, rounded up.
			frameBuffer = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
			// Both stamps are reset so the first frame of this session counts as new in
			// getCameraFrame.
			frameTime = 0L;
			captureTime = 0L;
			// Two preview images let acquireLatestImage drop an older one; the still reader holds
			// one.
			previewReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
			previewReader.setOnImageAvailableListener(previewAvailable, cameraHandler);
			stillReader = ImageReader.newInstance(stillFormat.getWidth(), stillFormat.getHeight(), ImageFormat.JPEG, 1);
			stillReader.setOnImageAvailableListener(stillAvailable, cameraHandler);

			// One-element arrays let the anonymous callbacks report back. done separates a real
			// signal from a spurious wake-up and records a signal that came before the wait began.
			final Object openEvt = new Object();
			final Throwable[] failure = new Throwable[1];
			final boolean[] done = new boolean[1];
			// The frame rate as a whole number: 30/1 gives 30 and 30000/1001 gives 29 by integer
			// division. A missing rate or zero denominator gives 0, which matches no range, so no
			// AE range is set.
			final int fps = format.getFrameRate() != null && format.getFrameRate().denominator != 0
					? format.getFrameRate().numerator / format.getFrameRate().denominator : 0;
			final Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

			// The lock is taken before the camera is opened; the callbacks on the camera thread
			// cannot notify until wait() releases it, so the wake-up cannot be missed.
			synchronized (openEvt) {
				try {
					getCameraManager().openCamera(device.getId(), new CameraDevice.StateCallback() {

						@Override
						public void onOpened(CameraDevice camera) {
							// Stored before the session exists, so releaseCamera can close the
							// camera if a later step fails.
							cameraDevice = camera;
							try {
								// Both reader surfaces are in the session so a still request can
								// target stillReader later without reconfiguring.
								camera.createCaptureSession(Arrays.asList(previewReader.getSurface(), stillReader.getSurface()),
										new CameraCaptureSession.StateCallback() {

									@Override
									public void onConfigured(CameraCaptureSession session) {
										try {
											captureSession = session;
											// The repeating request targets only the preview
											// reader; stills are sent separately by
											// captureCameraStill.
											CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
											builder.addTarget(previewReader.getSurface());
											if (fpsRanges != null) {
												// The range whose upper bound equals the format's
												// frame rate is applied; otherwise the camera
												// keeps its default.
												for (Range<Integer> range : fpsRanges) {
													if (range.getUpper() == fps) {
														builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
														break;
													}
												}
											}
											// No result callback is needed: frames arrive through
											// the preview reader's listener.
											session.setRepeatingRequest(builder.build(), null, cameraHandler);
										} catch (Throwable e) {
											// Every path records its outcome and calls signal, so
											// the waiting thread wakes on success and on failure.
											failure[0] = e;
										}
										signal();
									}

									@Override
									public void onConfigureFailed(CameraCaptureSession session) {
										failure[0] = new IllegalStateException("Camera capture session could not be configured");
										signal();
									}
								}, cameraHandler);
							} catch (Throwable e) {
								failure[0] = e;
								signal();
							}
						}

						@Override
						public void onDisconnected(CameraDevice camera) {
							// These also run after startup has returned; then nobody waits on
							// openEvt and only the camera is closed and cleared.
							camera.close();
							if (cameraDevice == camera) {
								cameraDevice = null;
							}
							failure[0] = new IllegalStateException("Camera disconnected");
							signal();
						}

						@Override
						public void onError(CameraDevice camera, int error) {
							camera.close();
							if (cameraDevice == camera) {
								cameraDevice = null;
							}
							failure[0] = new IllegalStateException("Camera error " + error);
							signal();
						}

						private void signal() {
							synchronized (openEvt) {
								done[0] = true;
								openEvt.notify();
							}
						}
					}, cameraHandler);
					// The remaining time is recomputed on each pass, so spurious wake-ups do not
					// stretch the total wait past the timeout.
					long deadline = System.currentTimeMillis() + startCapturingTimeout;
					while (!done[0]) {
						long wait = deadline - System.currentTimeMillis();
						if (wait <= 0) {
							failure[0] = new IllegalStateException("Camera did not start in time");
							break;
						}
						openEvt.wait(wait);
					}
				} catch (Throwable e) {
					failure[0] = e;
				}
			}
			// releaseCamera runs first, so the thread, readers and camera are closed before check
			// reports the failure.
			if (failure[0] != null) {
				releaseCamera();
				NDMMediaDevice.check(failure[0]);
			}

			// Created once and reused; each start enables it and stopCapturingInternal disables
			// it.
			if (orientationListener == null) {
				orientationListener = new OrientationEventListener(NCore.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

					@Override
					public void onOrientationChanged(int orientationAngle) {
						// On an unknown reading, keep the last known angle.
						if (orientationAngle == ORIENTATION_UNKNOWN) {
							orientation = previousOrientation;
						} else {
							orientation = orientationAngle;
							previousOrientation = orientationAngle;
						}
					}
				};
			}
			orientationListener.enable();
			// Set last, after the session is running, so getCameraFrame and captureCameraStill see
			// a device only once it delivers frames.
			activeDevice = device;
		}
		// Notifies the capturing-changed callback, which from API 23 on is not raised by the
		// module itself.
		device.setCapturing(true);
	}

	/**
	 * A call for a device that is not the active one does nothing.
	 */
	void stopCapturing(NDMAndroid21ApiCameraDevice device) {
		synchronized (lock) {
			if (activeDevice == device) {
				stopCapturingInternal();
			}
		}
	}

	/**
	 * Waits for a preview frame newer than the one returned last. Returns null when the camera
	 * stops capturing before one arrives.
	 */
	NImage getCameraFrame() {
		// The frame is copied under frameEvt and the image is built outside it, so the preview
		// callback is not held up by NImage creation.
		byte[] frame = null;
		int orientation = 0;
		NVideoFormat format = null;
		synchronized (frameEvt) {
			// The loop ends when stopCapturingInternal clears activeDevice or the device stops
			// capturing; each wait lasts at most frameTimeout before the state is checked again.
			while (activeDevice != null && activeDevice.isCapturing()) {
				if (frameTime > captureTime) {
					// Cloned because the next preview frame overwrites frameBuffer in place.
					frame = frameBuffer.clone();
					orientation = frameOrientation;
					captureTime = frameTime;
					format = previewFormat;
					break;
				}
				try {
					frameEvt.wait(frameTimeout);
				} catch (InterruptedException e) {
					NDMMediaDevice.check(e);
				}
			}
		}
		if (frame == null) {
			return null;
		}
		// ViewTransform depends only on the lens and sensor; Transform also uses the device angle
		// recorded with this frame.
		NImage image = NImage.fromVideoSample(format, frame);
		NPropertyBag propertyBag = new NPropertyBag();
		propertyBag.add("ViewTransform", getViewFlipType(frontFacing, sensorOrientation));
		propertyBag.applyTo(image.getInfo());
		image.getInfo().setTransform(getFlipType(frontFacing, sensorOrientation, orientation));
		return image;
	}

	/**
	 * Takes one JPEG still with the capturing camera and hands it to stillCaptured. The status is
	 * OK only when a callback is registered; otherwise the picture is discarded and NONE is
	 * returned.
	 */
	NCameraStatus captureCameraStill(NDMAndroid21ApiCameraDevice device, NDMInterfaceV1.CameraStillCaptured stillCaptured, Pointer pCaptureParam) {
		// lock is held while waiting for the still, up to stillCaptureTimeout, so stop and start
		// wait for it.
		NMemoryStream data = null;
		int orientation;
		synchronized (lock) {
			if (activeDevice != device || captureSession == null) {
				NDMMediaDevice.check(new IllegalStateException("Device is not capturing"));
			}
			synchronized (stillEvt) {
				// Orientation is sampled at shutter time so the transform matches the still.
				orientation = this.orientation;
				// Cleared before the request so that an earlier still is not taken as this one's
				// result.
				stillBuffer = null;
				try {
					CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
					builder.addTarget(stillReader.getSurface());
					captureSession.capture(builder.build(), null, cameraHandler);
					long deadline = System.currentTimeMillis() + stillCaptureTimeout;
					while (stillBuffer == null) {
						long wait = deadline - System.currentTimeMillis();
						if (wait <= 0) {
							break;
						}
						// wait releases stillEvt, letting the still listener on the camera thread
						// store the bytes and notify.
						stillEvt.wait(wait);
					}
				} catch (CameraAccessException e) {
					NDMMediaDevice.check(e);
				} catch (InterruptedException e) {
					NDMMediaDevice.check(e);
				}
				// On timeout, data stays null.
				if (stillBuffer != null) {
					data = new NMemoryStream(stillBuffer);
				}
				stillBuffer = null;
			}
		}

		// The callback runs outside the locks and receives null data when no still arrived in
		// time.
		NCameraStatus status = NCameraStatus.NONE;
		if (stillCaptured != null) {
			NPropertyBag infoBag = new NPropertyBag();
			// Uses the angle sampled at shutter time, passed as the transform's int value.
			infoBag.add("Transform", getFlipType(frontFacing, sensorOrientation, orientation).getValue());
			infoBag.add("ViewTransform", getViewFlipType(frontFacing, sensorOrientation).getValue());
			stillCaptured.stillCaptured(device, data, null, infoBag, pCaptureParam);
			status = NCameraStatus.OK;
		}
		return status;
	}

	/**
	 * Stops the capturing camera, if any, and releases everything this manager holds.
	 */
	void close() {
		// releaseCamera also runs when nothing is active; it does nothing for fields already
		// cleared.
		synchronized (lock) {
			if (activeDevice != null) {
				stopCapturingInternal();
			}
			releaseCamera();
		}
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private final ImageReader.OnImageAvailableListener previewAvailable = new ImageReader.OnImageAvailableListener() {

		@Override
		public void onImageAvailable(ImageReader reader) {
			// acquireLatestImage skips older queued images; null means nothing is waiting.
			Image image = reader.acquireLatestImage();
			if (image == null) {
				return;
			}
			try {
				synchronized (frameEvt) {
					// A null buffer means capturing stopped, so the frame is dropped. The buffer
					// size matches because the reader and buffer are created from the same width
					// and height.
					if (frameBuffer != null) {
						toNV21(image, frameBuffer);
						frameOrientation = orientation;
						frameTime = System.nanoTime();
						frameEvt.notifyAll();
					}
				}
			} finally {
				// Closing returns the image to the reader, which holds only two.
				image.close();
			}
		}
	};

	private final ImageReader.OnImageAvailableListener stillAvailable = new ImageReader.OnImageAvailableListener() {

		@Override
		public void onImageAvailable(ImageReader reader) {
			Image image = reader.acquireLatestImage();
			if (image == null) {
				return;
			}
			try {
				// A JPEG image has one plane; its bytes are copied out before the image is closed.
				ByteBuffer buffer = image.getPlanes()[0].getBuffer();
				byte[] data = new byte[buffer.remaining()];
				buffer.get(data);
				synchronized (stillEvt) {
					stillBuffer = data;
					stillEvt.notifyAll();
				}
			} finally {
				image.close();
			}
		}
	};

	private void stopCapturingInternal() {
		// activeDevice is cleared first so getCameraFrame loops see the stop.
		NDMAndroid21ApiCameraDevice device = activeDevice;
		activeDevice = null;
		releaseCamera();
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// Clearing the buffer makes the preview listener drop late frames, and notifyAll wakes
		// getCameraFrame callers so they return null.
		synchronized (frameEvt) {
			frameBuffer = null;
			frameEvt.notifyAll();
		}
		if (device != null) {
			device.setCapturing(false);
		}
	}

	private void releaseCamera() {
		// The session is closed before the camera, and the readers after both, so no frame
		// arrives on a closed reader.
		if (captureSession != null) {
			captureSession.close();
			captureSession = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
		if (previewReader != null) {
			previewReader.close();
			previewReader = null;
		}
		if (stillReader != null) {
			stillReader.close();
			stillReader = null;
		}
		// quitSafely lets messages already queued finish before the looper ends; the handler is
		// cleared with the thread.
		if (cameraThread != null) {
			cameraThread.quitSafely();
			cameraThread = null;
			cameraHandler = null;
		}
	}

}
