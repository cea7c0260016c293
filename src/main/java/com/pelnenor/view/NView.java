/*
 * Displays an NImage scaled to fit and rotated to match the image's own transform, the display
 * rotation and the device's physical orientation. A single TextureView child does the drawing.
 * setImage stores the image and calls updateView, which records changes in size and rotation,
 * posts a relayout when they differ and draws through the native routine once the surface exists.
 * onLayout centers the child in the fitted rectangle and sets a texture transform that rotates the
 * content and mirrors it when the image is flagged as flipped. setImage and the surface callbacks
 * lock the same NView monitor, so drawing and surface teardown do not overlap.
 */
package com.pelnenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;

public class NView extends NViewBase {

	private static final boolean DEBUG = false;
	private static final String TAG = "NView";

	private Display mDisplay;

	/**
	 * Device orientation, snapped by the listener to 0, 90, 180 or 270 degrees and read only in
	 * onLayout.
	 */
	int mOrientation = 0;
	/**
	 * Image rotation last seen by updateImage; a change in it triggers a relayout.
	 */
	int mRotation = 0;

	private int mImageWidth = 0;
	private int mImageHeight = 0;
	private NImageRotateFlipType mImageRotateFlipType;

	private NImage mImage;

	private OrientationEventListener mOrientationListener;

	private NImageTextureView mImageView;

	class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {

		private static final String TAG = "NImageTextureView";

		private boolean mImageViewAvailable = false;

		private Surface mSurface;

		public NImageTextureView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		public NImageTextureView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NImageTextureView(Context context) {
			super(context);
			initComponents();
		}

		final void drawImage(NImage image) {
			// Draws only while the surface exists. A null image clears the texture to transparent
			// instead of calling the native drawer.
			if (mImageViewAvailable) {
				if (image != null) {
					NView.this.drawImage(mSurface, image);
				} else {
					Canvas c = lockCanvas();
					if (c != null) {
						c.drawColor(0, PorterDuff.Mode.CLEAR);
						unlockCanvasAndPost(c);
					}
				}
			}
		}

		private void initComponents() {
			setSurfaceTextureListener(this);
		}

		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			synchronized (NView.this) {
				mImageViewAvailable = true;
				// Wraps the new texture in a Surface for the native drawer and redraws the current
				// image at once, because setImage may have run before the surface existed.
				mSurface = new Surface(surface);
				NView.this.updateView();
			}
		}

		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			synchronized (NView.this) {
				mImageViewAvailable = false;
				mSurface.release();
				// Resetting mRotation makes the next updateImage treat any non-zero image rotation
				// as a change and request layout again.
				NView.this.mRotation = 0;
			}
			return true;
		}

		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

		public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

	}

	public NView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	public NView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NView(Context context) {
		super(context);
		initComponents(context);
	}

	private void initComponents(Context context) {
		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Snaps the sensor angle to the nearest quarter turn: 100 becomes 90 and 320
				// becomes 0. The unknown value -1 falls into the first branch and also gives 0.
				int newOrientation = 0;
				if (orientation >= 315 || orientation < 45) {
					newOrientation = 0;
				} else if (orientation >= 45 && orientation < 135) {
					newOrientation = 90;
				} else if (orientation >= 135 && orientation < 225) {
					newOrientation = 180;
				} else if (orientation >= 225 && orientation < 315) {
					newOrientation = 270;
				}
				if (mOrientation != newOrientation) {
					// A new orientation does not request layout by itself; it takes effect at the
					// next onLayout.
					mOrientation = newOrientation;
				}
			}
		};
		mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mImageView = new NImageTextureView(context);
		addView(mImageView);
	}

	private void updateImage(final NImage image) {
		int imageWidth = 0;
		int imageHeight = 0;
		// For a null image the size becomes 0 by 0, while mImageRotateFlipType keeps its previous
		// value.
		if (image != null) {
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
			if (image.getInfo() != null) {
				mImageRotateFlipType = image.getInfo().getTransform();
			} else {
				mImageRotateFlipType = null;
			}
		}
		int displayRotation = getRotation(mImageRotateFlipType);
		if (imageWidth != mImageWidth || imageHeight != mImageHeight || displayRotation != mRotation) {
			mImageWidth = imageWidth;
			mImageHeight = imageHeight;
			mRotation = displayRotation;
			// requestLayout is posted to the view's message queue so that it runs on the UI thread
			// even when setImage is called from another thread.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		mImageView.drawImage(image);
	}

	final void updateView() {
		updateImage(mImage);
	}

	public NImage getImage() {
		return mImage;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mOrientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mOrientationListener.disable();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean flipY = isFlipY(mImageRotateFlipType);
		int imageRotation = getRotation(mImageRotateFlipType);
		// With the display at ROTATION_90 (90) and a device orientation of 270, this gives (90 +
		// 270) % 360 = 0. When the image is flipped, a rotation of 90 becomes (360 - 90) % 360 =
		// 270, so the content turns the other way.
		int displayRotation = (displayRotationToAngle(mDisplay.getRotation()) + mOrientation) % 360;
		int rotation = flipY ? ((360 - displayRotation) % 360) : displayRotation;
		int imageRotationOffset = imageRotation - rotation;

		// Fit the rotated image into the view bounds and center the children
		RectF viewRect = new RectF(l, t, r, b);
		RectF imageRect = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF scaledImageRect = new RectF();
		RectF rotatedScaledRect = new RectF();
		Matrix matrix = new Matrix();
		matrix.postRotate(imageRotationOffset, imageRect.width() / 2, imageRect.height() / 2);
		matrix.mapRect(scaledImageRect, imageRect);
		// A 640 by 480 image with a 90 degree offset has 480 by 640 bounds. In a 1080 by 1920 view
		// the scale is min(2.25, 3) = 2.25, so the child is laid out at 0, 240, 1080, 1680. An
		// empty image keeps a scale of 1.
		float scale = imageRect.width() == 0 || imageRect.height() == 0 ? 1 : Math.min(viewRect.width() / scaledImageRect.width(), viewRect.height() / scaledImageRect.height());
		matrix.postScale(scale, scale);
		matrix.mapRect(scaledImageRect, imageRect);
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).layout((int) (viewRect.width() - scaledImageRect.width()) / 2, (int) (viewRect.height() - scaledImageRect.height()) / 2,
					(int) (viewRect.width() + scaledImageRect.width()) / 2, (int) (viewRect.height() + scaledImageRect.height()) / 2);
		}

		// Rotate the texture content inside the laid out bounds, mirroring it when flipped
		imageRect = scaledImageRect;
		matrix = new Matrix();
		matrix.postRotate(imageRotationOffset, imageRect.width() / 2, imageRect.height() / 2);
		matrix.mapRect(rotatedScaledRect, imageRect);
		// Rotating the laid-out rectangle swaps its sides, so this scale maps the rotated bounds
		// back onto it about its center. For a 1080 by 1440 rectangle turned 90 degrees, x is
		// scaled by 0.75 and y by about 1.33.
		matrix.postScale(imageRect.width() / rotatedScaledRect.width(), imageRect.height() / rotatedScaledRect.height(), imageRect.width() / 2, imageRect.height() / 2);
		if (flipY) {
			matrix.postConcat(getMirrorMatrix());
			// Mirroring maps x to -x, which moves the content left of the origin; translating by
			// the width brings it back inside the bounds.
			matrix.postTranslate(imageRect.width(), 0);
		}

		mImageView.setTransform(matrix);
	}

	public synchronized void setImage(NImage image) {
		this.mImage = image;

		updateView();
	}

}
