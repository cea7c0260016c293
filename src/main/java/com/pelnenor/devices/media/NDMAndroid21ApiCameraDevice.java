/*
 * Represents one camera, identified by an id string, and forwards display name, capture start and
 * stop, frame grabs and still capture to the shared manager singleton. Supported preview and still
 * formats are fetched from the manager on first request and cached, and the current preview and
 * still formats are chosen lazily on first read. Every format passed in or returned is cloned, so
 * callers work on copies rather than the stored objects.
 */
package com.pelnenor.devices.media;

import android.util.Size;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.images.NImage;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NDMAndroid21ApiCameraDevice extends NDMMediaDevice {

	private static final boolean DEBUG = false;

	private static final String TAG = NDMAndroid21ApiCameraDevice.class.getSimpleName();

	/**
	 * Preferred preview size: getCurrentFormat picks the supported format whose width and height
	 * both match it exactly.
	 */
	private static final Size DEFAULT_PREVIEW_RESOLUTION = new Size(640, 480);

	/**
	 * Key used to ask the manager for this camera's preview and still formats, and the value getId
	 * returns.
	 */
	private String mId;

	private NVideoFormat mCurrentPreviewFormat = null;
	/**
	 * Filled on the first getFormats call; if the manager returns null it stays null and is
	 * requested again on the next call.
	 */
	private List<NVideoFormat> mSupportedPreviewFormats = null;

	private NVideoFormat mCurrentPictureFormat = null;
	private List<NVideoFormat> mSupportedPictureFormats = null;

	NDMAndroid21ApiCameraDevice(String id) {
		// A device built from an id alone is a video device.
		this(NMediaType.VIDEO, id);
	}

	NDMAndroid21ApiCameraDevice(com.pelnenor.media.NMediaType mediaType, String id) {
		super(mediaType);
		this.mId = id;
	}

	@Override
	public String getDisplayName() {
		return NDMAndroid21ApiCameraManager.getInstance().getDisplayName(this);
	}

	@Override
	public void startCapturing() {
		NDMAndroid21ApiCameraManager.getInstance().startCapturing(this);
	}

	@Override
	public void stopCapturing() {
		NDMAndroid21ApiCameraManager.getInstance().stopCapturing(this);
	}

	@Override
	public NImage getCameraFrame() {
		return NDMAndroid21ApiCameraManager.getInstance().getCameraFrame();
	}

	@Override
	public NMediaFormat[] getFormats() {
		if (mSupportedPreviewFormats == null) {
			mSupportedPreviewFormats = NDMAndroid21ApiCameraManager.getInstance().getFormats(mId);
		}
		NMediaFormat[] result = null;
		// An empty or missing list yields null rather than an empty array, so callers must check
		// for null.
		if (mSupportedPreviewFormats != null && mSupportedPreviewFormats.size() > 0) {
			result = new NMediaFormat[mSupportedPreviewFormats.size()];
			for (int i = 0; i < mSupportedPreviewFormats.size(); ++i) {
				result[i] = (NMediaFormat) mSupportedPreviewFormats.get(i).clone();
			}
		}
		return result;
	}

	@Override
	public NMediaFormat getCurrentFormat() {
		// With no format set yet, the manager's list is scanned for 640x480; if several entries
		// match, the last one wins, and if none match the method returns null and scans again next
		// time.
		if (mCurrentPreviewFormat == null) {
			List<NVideoFormat> formats = NDMAndroid21ApiCameraManager.getInstance().getFormats(mId);
			for (NMediaFormat format : formats) {
				if (((NVideoFormat) format).getWidth() == DEFAULT_PREVIEW_RESOLUTION.getWidth()
						&& ((NVideoFormat) format).getHeight() == DEFAULT_PREVIEW_RESOLUTION.getHeight()) {
					mCurrentPreviewFormat = (NVideoFormat) format.clone();
				}
			}
		}
		if (mCurrentPreviewFormat != null) {
			return (NVideoFormat) mCurrentPreviewFormat.clone();
		}
		return null;
	}

	@Override
	public void setFormat(NMediaFormat format) {
		// Capture is stopped before the stored format is replaced and started again afterwards, so
		// the restarted session begins with the new format. A device that is not capturing only
		// keeps the format for its next start.
		if (!isCapturing()) {
			mCurrentPreviewFormat = (NVideoFormat) format.clone();
			return;
		}
		stopCapturing();
		mCurrentPreviewFormat = (NVideoFormat) format.clone();
		startCapturing();
	}

	@Override
	public NCameraStatus captureCameraStill() {
		return NDMAndroid21ApiCameraManager.getInstance().captureCameraStill(this, stillCapturedCallback, pCaptureParam);
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat() {
		if (mCurrentPictureFormat == null) {
			List<NVideoFormat> formats = NDMAndroid21ApiCameraManager.getInstance().getStillFormats(mId);
			if (formats != null && formats.size() > 0) {
				// The default still format is the largest by area, for example 4000x3000
				// (12,000,000 pixels) over 1920x1080 (2,073,600).
				mCurrentPictureFormat = (NVideoFormat) Collections.max(formats, new CompareSizesByArea()).clone();
			}
		}
		if (mCurrentPictureFormat != null) {
			return (NVideoFormat) mCurrentPictureFormat.clone();
		}
		return null;
	}

	@Override
	public void setCameraCurrentStillFormat(NVideoFormat videoFormat) {
		// Any format is stored as given, without checking it against the supported still formats.
		mCurrentPictureFormat = (NVideoFormat) videoFormat.clone();
	}

	@Override
	public NVideoFormat[] getCameraStillFormats() {
		if (mSupportedPictureFormats == null) {
			mSupportedPictureFormats = NDMAndroid21ApiCameraManager.getInstance().getStillFormats(mId);
		}
		NVideoFormat[] result = null;
		if (mSupportedPictureFormats != null && mSupportedPictureFormats.size() > 0) {
			result = new NVideoFormat[mSupportedPictureFormats.size()];
			for (int i = 0; i < mSupportedPictureFormats.size(); ++i) {
				result[i] = (NVideoFormat) mSupportedPictureFormats.get(i).clone();
			}
		}
		return result;
	}

	@Override
	public String getId() {
		return mId;
	}

	/**
	 * Orders formats by pixel count: comparing 640x480 (307,200) with 1280x720 (921,600) returns
	 * -1, so Collections.max picks the larger frame.
	 */
	static class CompareSizesByArea implements Comparator<NVideoFormat> {

		@Override
		public int compare(NVideoFormat lhs, NVideoFormat rhs) {
			// We cast here to ensure the multiplications won't overflow
			return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
					(long) rhs.getWidth() * rhs.getHeight());
		}

	}

}
