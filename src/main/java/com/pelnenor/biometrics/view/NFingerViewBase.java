package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.view.NViewBase;

import java.util.List;

/**
 * Shows a fingerprint image with its features (minutiae with their neighbours, cores and deltas)
 * drawn over it. The features come from a subclass through the getNative* hooks, in the
 * coordinates and resolution of their record, and are converted to this class's own Minutia,
 * Core, Delta and MinutiaNeighbor values for drawing.
 *
 * @param <M> native minutia type
 * @param <C> native core type
 * @param <D> native delta type
 * @param <N> native minutia neighbour type
 */
public abstract class NFingerViewBase<M, C, D, N> extends NViewBase {

	private static final int DEFAULT_MINUTIA_COLOR = Color.RED;
	private static final int DEFAULT_NEIGHBOR_COLOR = Color.BLUE;
	private static final int DEFAULT_SINGULAR_POINT_COLOR = Color.MAGENTA;
	private static final float DEFAULT_RESOLUTION = 500.0f;
	private static final float MINUTIA_SIZE = 6.0f;
	private static final float MINUTIA_TAIL = 15.0f;
	private static final float SINGULAR_POINT_SIZE = 12.0f;
	private static final float SINGULAR_POINT_TAIL = 25.0f;

	// ===========================================================
	// Nested classes
	// ===========================================================

	/**
	 * A minutia in record coordinates. The angle is in radians; the raw angle is the record's own
	 * encoding of it.
	 */
	public static class Minutia {

		private final int x;
		private final int y;
		private final double angle;
		private final int rawAngle;
		private final boolean bifurcation;

		public Minutia(int x, int y, double angle, int rawAngle, boolean bifurcation) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.rawAngle = rawAngle;
			this.bifurcation = bifurcation;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public double getAngle() {
			return angle;
		}

		public int getRawAngle() {
			return rawAngle;
		}

		public boolean isBifurcation() {
			return bifurcation;
		}

	}

	/**
	 * A core in record coordinates. A raw angle of -1 means the direction is unknown.
	 */
	public static class Core {

		private final int x;
		private final int y;
		private final double angle;
		private final int rawAngle;

		public Core(int x, int y, double angle, int rawAngle) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.rawAngle = rawAngle;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public double getAngle() {
			return angle;
		}

		public int getRawAngle() {
			return rawAngle;
		}

	}

	/**
	 * A delta in record coordinates with its three directions. A raw angle of -1 means that
	 * direction is unknown.
	 */
	public static class Delta {

		private final int x;
		private final int y;
		private final double angle1;
		private final double angle2;
		private final double angle3;
		private final int rawAngle1;
		private final int rawAngle2;
		private final int rawAngle3;

		public Delta(int x, int y, double angle1, double angle2, double angle3, int rawAngle1, int rawAngle2, int rawAngle3) {
			this.x = x;
			this.y = y;
			this.angle1 = angle1;
			this.angle2 = angle2;
			this.angle3 = angle3;
			this.rawAngle1 = rawAngle1;
			this.rawAngle2 = rawAngle2;
			this.rawAngle3 = rawAngle3;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public double getAngle1() {
			return angle1;
		}

		public double getAngle2() {
			return angle2;
		}

		public double getAngle3() {
			return angle3;
		}

		public int getRawAngle1() {
			return rawAngle1;
		}

		public int getRawAngle2() {
			return rawAngle2;
		}

		public int getRawAngle3() {
			return rawAngle3;
		}

	}

	/**
	 * A neighbour of a minutia: the index of the other minutia (negative for none).
	 */
	public static class MinutiaNeighbor {

		private final int index;

		public MinutiaNeighbor(int index, int ridgeCount) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

	}

	// ===========================================================
	// Fields
	// ===========================================================

	/**
	 * Resolution of the shown image in pixels per inch. Features are scaled from their record's
	 * resolution to this one.
	 */
	protected float mImageHorizontalResolution = DEFAULT_RESOLUTION;
	protected float mImageVerticalResolution = DEFAULT_RESOLUTION;

	private final Object mImageLock = new Object();
	private NImage mImage;
	private NImage mResultImage;
	private int mImageWidth;
	private int mImageHeight;
	private NImageRotateFlipType mImageRotateFlipType;

	private FingerImageTextureView mImageView;
	private FingerFeaturesView mFeaturesView;
	private Matrix mFeatureMatrix = new Matrix();

	private final Paint mMinutiaPaint = new Paint();
	private final Paint mNeighborPaint = new Paint();
	private final Paint mSingularPointPaint = new Paint();
	private final boolean mShowSingularPoints = true;

	// ===========================================================
	// Constructors
	// ===========================================================

	public NFingerViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	public NFingerViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NFingerViewBase(Context context) {
		super(context);
		initComponents(context);
	}

	private void initComponents(Context context) {
		mMinutiaPaint.setStyle(Paint.Style.STROKE);
		mMinutiaPaint.setColor(DEFAULT_MINUTIA_COLOR);
		mMinutiaPaint.setStrokeWidth(2.0f);
		mNeighborPaint.setStyle(Paint.Style.STROKE);
		mNeighborPaint.setColor(DEFAULT_NEIGHBOR_COLOR);
		mNeighborPaint.setStrokeWidth(1.0f);
		mSingularPointPaint.setStyle(Paint.Style.STROKE);
		mSingularPointPaint.setColor(DEFAULT_SINGULAR_POINT_COLOR);
		mSingularPointPaint.setStrokeWidth(4.0f);

		// The image view is added first, so the features view stacks above it. The features view
		// is non-opaque so the image shows through.
		mImageView = new FingerImageTextureView(context);
		addView(mImageView);
		mFeaturesView = new FingerFeaturesView(context);
		mFeaturesView.setOpaque(false);
		addView(mFeaturesView);
	}

	// ===========================================================
	// Abstract hooks
	// ===========================================================

	protected abstract Minutia convertToMinutia(M minutia);

	protected abstract Core convertToCore(C core);

	protected abstract Delta convertToDelta(D delta);

	protected abstract MinutiaNeighbor convertMinutiaeNeighbor(N minutiaNeighbor);

	protected abstract MinutiaNeighbor[] convertMinutiaNeighbors(N[] neighbors);

	protected abstract List<M> getNativeMinutiae();

	protected abstract List<C> getNativeCores();

	protected abstract List<D> getNativeDeltas();

	protected abstract List<N[]> getNativeMinutiaeNeighbours();

	protected abstract int getNativeWidth();

	protected abstract int getNativeHeight();

	protected abstract int getNativeHorzResolution();

	protected abstract int getNativeVertResolution();

	protected abstract void setMinutia(int index, Minutia minutia);

	protected abstract void setCore(int index, Core core);

	protected abstract void setDelta(int index, Delta delta);

	// ===========================================================
	// Public methods
	// ===========================================================

	public int getSingularPointColor() {
		return mSingularPointPaint.getColor();
	}

	public boolean isShowSingularPoints() {
		return mShowSingularPoints;
	}

	/**
	 * Sets the fingerprint image. It is shown while no result image is set. Call updateImage to
	 * show the change.
	 */
	public void setImage(NImage image) {
		synchronized (mImageLock) {
			mImage = image;
		}
	}

	/**
	 * Sets the image made from processing the fingerprint, shown instead of the fingerprint image
	 * while it is set. The view owns it: the previous result image is disposed. Call updateImage
	 * to show the change.
	 */
	public void setResultImage(NImage image) {
		synchronized (mImageLock) {
			if (mResultImage != null && mResultImage != image) {
				mResultImage.dispose();
			}
			mResultImage = image;
		}
	}

	/**
	 * Shows the current image. When its size, resolution or transform changed, a layout pass is
	 * posted so the features follow.
	 */
	public void updateImage() {
		synchronized (mImageLock) {
			NImage image = mResultImage != null ? mResultImage : mImage;
			int width;
			int height;
			float horzResolution;
			float vertResolution;
			NImageRotateFlipType transform = null;
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
				horzResolution = image.getHorzResolution();
				vertResolution = image.getVertResolution();
				if (image.getInfo() != null) {
					transform = image.getInfo().getTransform();
				}
			} else {
				// Without an image, the features are shown at their record's size.
				width = getNativeWidth();
				height = getNativeHeight();
				horzResolution = getNativeHorzResolution();
				vertResolution = getNativeVertResolution();
			}
			if (horzResolution <= 0) horzResolution = DEFAULT_RESOLUTION;
			if (vertResolution <= 0) vertResolution = DEFAULT_RESOLUTION;
			if (width != mImageWidth || height != mImageHeight || transform != mImageRotateFlipType
					|| horzResolution != mImageHorizontalResolution || vertResolution != mImageVerticalResolution) {
				mImageWidth = width;
				mImageHeight = height;
				mImageRotateFlipType = transform;
				mImageHorizontalResolution = horzResolution;
				mImageVerticalResolution = vertResolution;
				post(new Runnable() {

					@Override
					public void run() {
						requestLayout();
					}
				});
			}
			mImageView.drawImage(image);
		}
	}

	/**
	 * Redraws the features.
	 */
	public void updateAttributes() {
		mFeaturesView.drawFeatures();
	}

	// ===========================================================
	// Protected methods
	// ===========================================================

	/**
	 * Draws minutiae with their neighbour links, then cores and deltas when singular points are
	 * shown. The canvas is in image pixels.
	 */
	protected void drawFeatures(Canvas canvas) {
		int nativeHorzResolution = getNativeHorzResolution();
		int nativeVertResolution = getNativeVertResolution();
		float scaleX = mImageHorizontalResolution / (nativeHorzResolution > 0 ? nativeHorzResolution : DEFAULT_RESOLUTION);
		float scaleY = mImageVerticalResolution / (nativeVertResolution > 0 ? nativeVertResolution : DEFAULT_RESOLUTION);

		List<M> nativeMinutiae = getNativeMinutiae();
		Minutia[] minutiae = new Minutia[nativeMinutiae != null ? nativeMinutiae.size() : 0];
		for (int i = 0; i < minutiae.length; i++) {
			minutiae[i] = convertToMinutia(nativeMinutiae.get(i));
		}

		List<N[]> nativeNeighbors = getNativeMinutiaeNeighbours();
		if (nativeNeighbors != null) {
			for (int i = 0, len = Math.min(nativeNeighbors.size(), minutiae.length); i < len; i++) {
				N[] neighbors = nativeNeighbors.get(i);
				if (neighbors == null) continue;
				for (MinutiaNeighbor neighbor : convertMinutiaNeighbors(neighbors)) {
					// A negative index marks an empty neighbour slot.
					if (neighbor.getIndex() >= 0 && neighbor.getIndex() < minutiae.length) {
						Minutia other = minutiae[neighbor.getIndex()];
						canvas.drawLine(minutiae[i].getX() * scaleX, minutiae[i].getY() * scaleY,
								other.getX() * scaleX, other.getY() * scaleY, mNeighborPaint);
					}
				}
			}
		}

		for (Minutia minutia : minutiae) {
			float x = minutia.getX() * scaleX;
			float y = minutia.getY() * scaleY;
			if (minutia.isBifurcation()) {
				canvas.drawRect(x - MINUTIA_SIZE, y - MINUTIA_SIZE, x + MINUTIA_SIZE, y + MINUTIA_SIZE, mMinutiaPaint);
			} else {
				canvas.drawCircle(x, y, MINUTIA_SIZE, mMinutiaPaint);
			}
			drawDirection(canvas, x, y, minutia.getAngle(), MINUTIA_SIZE, MINUTIA_TAIL, mMinutiaPaint);
		}

		if (isShowSingularPoints()) {
			List<C> cores = getNativeCores();
			if (cores != null) {
				for (C nativeCore : cores) {
					Core core = convertToCore(nativeCore);
					float x = core.getX() * scaleX;
					float y = core.getY() * scaleY;
					canvas.drawRect(x - SINGULAR_POINT_SIZE, y - SINGULAR_POINT_SIZE, x + SINGULAR_POINT_SIZE, y + SINGULAR_POINT_SIZE, mSingularPointPaint);
					if (core.getRawAngle() != -1) {
						drawDirection(canvas, x, y, core.getAngle(), SINGULAR_POINT_SIZE, SINGULAR_POINT_TAIL, mSingularPointPaint);
					}
				}
			}
			List<D> deltas = getNativeDeltas();
			if (deltas != null) {
				for (D nativeDelta : deltas) {
					Delta delta = convertToDelta(nativeDelta);
					float x = delta.getX() * scaleX;
					float y = delta.getY() * scaleY;
					canvas.drawCircle(x, y, SINGULAR_POINT_SIZE, mSingularPointPaint);
					if (delta.getRawAngle1() != -1) {
						drawDirection(canvas, x, y, delta.getAngle1(), SINGULAR_POINT_SIZE, SINGULAR_POINT_TAIL, mSingularPointPaint);
					}
					if (delta.getRawAngle2() != -1) {
						drawDirection(canvas, x, y, delta.getAngle2(), SINGULAR_POINT_SIZE, SINGULAR_POINT_TAIL, mSingularPointPaint);
					}
					if (delta.getRawAngle3() != -1) {
						drawDirection(canvas, x, y, delta.getAngle3(), SINGULAR_POINT_SIZE, SINGULAR_POINT_TAIL, mSingularPointPaint);
					}
				}
			}
		}
	}

	/**
	 * A line from the edge of the mark outwards. Angles run counterclockwise from the x axis, and
	 * image y grows downwards.
	 */
	private static void drawDirection(Canvas canvas, float x, float y, double angle, float from, float to, Paint paint) {
		float dx = (float) Math.cos(angle);
		float dy = (float) -Math.sin(angle);
		canvas.drawLine(x + dx * from, y + dy * from, x + dx * to, y + dy * to, paint);
	}

	/**
	 * Fits the rotated image into the view, keeping its aspect ratio, and centres both children
	 * on it. The image texture and the features are transformed to match.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rotation = getRotation(mImageRotateFlipType);
		boolean mirror = isFlipY(mImageRotateFlipType);
		RectF viewRect = new RectF(l, t, r, b);

		RectF imageRect = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF rotatedImageRect = new RectF();
		RectF scaledImageRect = new RectF();
		RectF rotatedScaledRect = new RectF();
		Matrix m = new Matrix();
		Matrix fm = new Matrix();
		m.postRotate(rotation, imageRect.width() / 2, imageRect.height() / 2);
		m.mapRect(rotatedImageRect, imageRect);
		float scale;
		// With no image the size is 0, so a scale of 1 is used instead of an infinite one.
		if (imageRect.width() == 0 || imageRect.height() == 0) {
			scale = 1;
		} else {
			scale = Math.min(viewRect.width() / rotatedImageRect.width(), viewRect.height() / rotatedImageRect.height());
		}
		m.postScale(scale, scale);
		m.mapRect(scaledImageRect, imageRect);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout((int) (viewRect.width() - scaledImageRect.width()) / 2,
					(int) (viewRect.height() - scaledImageRect.height()) / 2,
					(int) (viewRect.width() + scaledImageRect.width()) / 2,
					(int) (viewRect.height() + scaledImageRect.height()) / 2);
		}

		// The texture content fills the child's bounds: rotate it about the child's centre, then
		// rescale each axis so it fills the child again.
		m = new Matrix();
		m.postRotate(rotation, scaledImageRect.width() / 2, scaledImageRect.height() / 2);
		m.mapRect(rotatedScaledRect, scaledImageRect);
		m.postTranslate((rotatedScaledRect.width() - scaledImageRect.width()) / 2, (rotatedScaledRect.height() - scaledImageRect.height()) / 2);
		m.postScale(scaledImageRect.width() / rotatedScaledRect.width(), scaledImageRect.height() / rotatedScaledRect.height());
		if (mirror) {
			m.postConcat(getMirrorMatrix());
			m.postTranslate(scaledImageRect.width(), 0);
		}

		// Features are in image pixels: rotate about the image centre, move the rotated image to
		// the origin and scale it to the child's size.
		fm.postRotate(rotation, imageRect.width() / 2, imageRect.height() / 2);
		fm.postTranslate((rotatedImageRect.width() - imageRect.width()) / 2, (rotatedImageRect.height() - imageRect.height()) / 2);
		fm.postScale(scale, scale);
		if (mirror) {
			fm.postConcat(getMirrorMatrix());
			fm.postTranslate(scaledImageRect.width(), 0);
		}

		if (scaledImageRect.width() > 0 && scaledImageRect.height() > 0) {
			mImageView.setTransform(m);
		}
		mFeatureMatrix = fm;
		updateAttributes();
	}

	// ===========================================================
	// Child views
	// ===========================================================

	private final class FingerImageTextureView extends TextureView implements SurfaceTextureListener {

		private Surface mSurface;
		private boolean mAvailable = false;

		FingerImageTextureView(Context context) {
			super(context);
			setSurfaceTextureListener(this);
			// Content reaches this view through its surface, not onDraw; its draw pass still
			// composites it.
			setWillNotDraw(false);
		}

		/**
		 * Draws image on the surface, or clears it for null. Before the surface exists nothing is
		 * drawn; onSurfaceTextureAvailable then shows the current image.
		 */
		final void drawImage(NImage image) {
			if (!mAvailable) {
				return;
			}
			if (image != null) {
				NFingerViewBase.this.drawImage(mSurface, image);
			} else {
				Canvas canvas = lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					unlockCanvasAndPost(canvas);
				}
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			synchronized (mImageLock) {
				mAvailable = true;
				// Released in onSurfaceTextureDestroyed.
				mSurface = new Surface(surface);
				updateImage();
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			synchronized (mImageLock) {
				mAvailable = false;
				mSurface.release();
				mSurface = null;
			}
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	private final class FingerFeaturesView extends TextureView implements SurfaceTextureListener {

		private boolean mAvailable = false;

		FingerFeaturesView(Context context) {
			super(context);
			setSurfaceTextureListener(this);
			setWillNotDraw(false);
		}

		/**
		 * Calls made before the surface exists are dropped and repeated in
		 * onSurfaceTextureAvailable.
		 */
		final void drawFeatures() {
			if (!mAvailable) {
				return;
			}
			Canvas canvas = lockCanvas();
			if (canvas == null) {
				return;
			}
			try {
				// Clears the previous frame so that only the current features overlay the image.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.concat(mFeatureMatrix);
				NFingerViewBase.this.drawFeatures(canvas);
			} finally {
				unlockCanvasAndPost(canvas);
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			mAvailable = true;
			updateAttributes();
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			mAvailable = false;
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

}
