/*
 * Shows one NFace as an image with face overlays, using two stacked child TextureViews, each
 * painted by its own render thread. setFace subscribes to the face's property changes and object
 * collection. Image changes go to updateImage, which copies the image, records its rotate/flip
 * type and requests a layout when size or rotation changed; attribute changes go to
 * updateAttributes, which reposts the collection. onLayout fits the rotated image into the view,
 * places both children on the same rectangle, and builds mAttributeMatrix and the image transform
 * from the same numbers so the overlays line up.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLExpression;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.view.NViewBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a face view.
 */
public class NFaceView extends NViewBase {

	private static final String TAG = "NFaceView";
	private static final boolean DEBUG = false;
	private static final boolean SHOW_FPS = false;
	/**
	 * The number of frame timestamps that fps() keeps.
	 */
	private static final int MAX_SIZE = 20;
	private static final double NANOS = 1E9;
	private static final int DEFAULT_PAINT_COLOR = 0xff33ff33;
	/**
	 * In dip; drawAttributeText divides it by mScale before use.
	 */
	static final int DEFAULT_PAINT_TEXT_SIZE = 15;
	private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;
	private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
	private static final int DEFAULT_LIVENESS_TEXT_SIZE = 15;
	private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;
	private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;
	static final int DEFAULT_EYES_CONFIDENCE_SPACE = 10;
	static final int DEFAULT_FACE_ID_SPACE = 4;
	static final int DEFAULT_NOSE_CONFIDENCE_SPACE = 10;
	static final int DEFAULT_MOUTH_CONFIDENCE_SPACE = 10;
	static final int DEFAULT_LIVENESS_STATUS_SPACE = 10;
	private static final boolean DEFAULT_SHOW_FACE_CONFIDENCE = true;
	private static final boolean DEFAULT_SHOW_FACE_RECTANGLE = true;
	private static final boolean DEFAULT_SHOW_EYES = true;
	private static final boolean DEFAULT_SHOW_EYES_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_NOSE = true;
	private static final boolean DEFAULT_SHOW_NOSE_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_MOUTH = true;
	private static final boolean DEFAULT_SHOW_MOUTH_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_GENDER = true;
	private static final boolean DEFAULT_SHOW_GENDER_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_AGE = false;
	private static final boolean DEFAULT_SHOW_EXPRESSION = true;
	private static final boolean DEFAULT_SHOW_EXPRESSION_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_EMOTIONS = true;
	private static final boolean DEFAULT_SHOW_EMOTIONS_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_PROPERTIES = true;
	private static final boolean DEFAULT_SHOW_PROPERTIES_CONFIDENCE = false;
	private static final boolean DEFAULT_SHOW_BASE_FEATURE_POINTS = true;
	private static final int DEFAULT_FEATURE_POINT_SIZE = 4;
	private static final int DEFAULT_BASE_FEATURE_POINT_SIZE = 2;
	private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;

	private int mImageWidth;
	private int mImageHeight;
	private OrientationEventListener mOrientationListener;
	private boolean mApplyImageRotation;
	/**
	 * Read from the image's ViewTransform property in updateImage; null when the image has no info
	 * or the lookup throws IllegalArgumentException.
	 */
	NImageRotateFlipType mImageRotateFlipType;

	boolean mRotateFaceRectangle = DEFAULT_ROTATE_FACE_RECTANGLE;
	boolean mShowFaceRectangle = DEFAULT_SHOW_FACE_RECTANGLE;
	boolean mShowFaceConfidence = DEFAULT_SHOW_FACE_CONFIDENCE;
	boolean mShowEyes = DEFAULT_SHOW_EYES;
	boolean mShowEyesConfidence = DEFAULT_SHOW_EYES_CONFIDENCE;
	boolean mShowNose = DEFAULT_SHOW_NOSE;
	boolean mShowNoseConfidence = DEFAULT_SHOW_NOSE_CONFIDENCE;
	boolean mShowMouth = DEFAULT_SHOW_MOUTH;
	boolean mShowMouthConfidence = DEFAULT_SHOW_MOUTH_CONFIDENCE;
	boolean mShowGender =  DEFAULT_SHOW_GENDER;
	boolean mShowGenderConfidence =  DEFAULT_SHOW_GENDER_CONFIDENCE;
	boolean mShowAge =  DEFAULT_SHOW_AGE;
	boolean mShowExpression =  DEFAULT_SHOW_EXPRESSION;
	private boolean mShowExpressionConfidence =  DEFAULT_SHOW_EXPRESSION_CONFIDENCE;
	boolean mShowEmotions =  DEFAULT_SHOW_EMOTIONS;
	boolean mShowEmotionsConfidence =  DEFAULT_SHOW_EMOTIONS_CONFIDENCE;
	boolean mShowProperties = DEFAULT_SHOW_PROPERTIES;
	private boolean mShowPropertiesConfidence = DEFAULT_SHOW_PROPERTIES_CONFIDENCE;
	boolean mShowBaseFeaturePoints = DEFAULT_SHOW_BASE_FEATURE_POINTS;
	int mFeaturePointSize = DEFAULT_FEATURE_POINT_SIZE;
	int mBaseFeaturePointSize = DEFAULT_BASE_FEATURE_POINT_SIZE;

	Paint mLinePaint;
	Paint mTextPaint;
	Paint mFeaturePointPaint;
	Paint mLivenessTextPaint;
	Paint mLivenessAreaPaint;
	/**
	 * The image-to-view scale set by onLayout; it is 1 when the image has zero width or height.
	 */
	float mScale = 1.0f;
	/**
	 * Maps image coordinates to attributes-view pixels. onLayout assigns a new matrix rather than
	 * editing this one in place, while the render thread concats it each frame.
	 */
	Matrix mAttributeMatrix;
	private float mFPS = 0.0f;
	/**
	 * The rotation in effect at the last change updateImage saw; a difference here triggers a
	 * layout request.
	 */
	int mRotation = 0;
	/**
	 * Device orientation from the sensor, rounded to 0, 90, 180 or 270.
	 */
	int mOrientation = 0;

	NFace mFace;
	/**
	 * Attributes that currently carry faceAttributePropertyChanged, kept so they can all be
	 * detached later.
	 */
	private final List<NLAttributes> mMonitoredAttributes = new ArrayList<NLAttributes>();

	private NImageTextureView mImageView;
	NFaceAttributesView mAttributesView;

	/**
	 * Owned by this view: NImageTextureView.postImage disposes it when a new image replaces it.
	 */
	NImage mImageToRender = null;
	NFace.ObjectCollection mAttributesToRender = null;
	Display mDisplay;
	/**
	 * Kept so NImageTextureView can apply it when its surface appears after onLayout has already
	 * run.
	 */
	Matrix mImageTransformationMatrix = null;

	private LinkedList<Long> mTimes = new LinkedList<Long>();

	/**
	 * A byte confidence counts only in 1..100; 0, negative values and 101..127 are rejected.
	 */
	protected static boolean isConfidenceOk(final byte confidence) {
		return confidence > 0 && confidence <= 100;
	}

	protected static boolean isExpressionOk(final NLExpression expression) {
		return expression == NLExpression.SMILE;
	}

	public NFaceView(Context context) {
		super(context);
		initComponents(context);
	}

	public NFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NFaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	/**
	 * Attaches the change listener to each new item, then reposts the whole collection once.
	 */
	final void attributesAdded(List<NLAttributes> attributes) {
		for (NLAttributes attribute : attributes) {
			mMonitoredAttributes.add(attribute);
			attribute.addPropertyChangeListener(faceAttributePropertyChanged);
		}
		updateAttributes();
	}

	private void attributesRemoved(List<NLAttributes> attributes) {
		for (NLAttributes attribute : attributes) {
			attribute.removePropertyChangeListener(faceAttributePropertyChanged);
			mMonitoredAttributes.remove(attribute);
		}
		updateAttributes();
	}

	final void attributesReset() {
		// iterate over a copy, attributesRemoved removes from mMonitoredAttributes
		attributesRemoved(new ArrayList<NLAttributes>(mMonitoredAttributes));
	}

	/**
	 * Averages over a sliding window of up to MAX_SIZE timestamps. The span is measured before the
	 * oldest entry is dropped, so 21 stamps spread over 1.0 s give 20 / 1.0 = 20. The first call
	 * has a span of 0 and returns 0.
	 */
	private int fps() {
		long now = System.nanoTime();

		mTimes.addLast(Long.valueOf(now));
		double timeSpan = (now - mTimes.getFirst()) / NANOS;

		if (mTimes.size() > MAX_SIZE) {
			mTimes.removeFirst();
		}

		double fps = timeSpan > 0 ? mTimes.size() / timeSpan : 0.0;

		int fps_displayable = (int) Math.round(fps);

		return fps_displayable;
	}

	/**
	 * The point values only set the shape's proportions: preparePath moves its bounds to the
	 * origin and scales it into a marker rectangle. A fresh Path is built on each call, so
	 * preparePath's in-place offset does not carry over.
	 */
	final Path getArrowPath() {
		Path arrowPath = new Path();

		arrowPath.moveTo(32, 322);
		arrowPath.lineTo(31, 315);
		arrowPath.lineTo(29, 308);
		arrowPath.lineTo(34, 302);
		arrowPath.lineTo(63, 259);
		arrowPath.lineTo(92, 216);
		arrowPath.lineTo(120, 173);
		arrowPath.lineTo(90, 129);
		arrowPath.lineTo(61, 84);
		arrowPath.lineTo(31, 39);
		arrowPath.lineTo(32, 35);
		arrowPath.lineTo(30, 28);
		arrowPath.lineTo(33, 25);
		arrowPath.lineTo(40, 25);
		arrowPath.lineTo(47, 22);
		arrowPath.lineTo(53, 27);
		arrowPath.lineTo(145, 73);
		arrowPath.lineTo(236, 118);
		arrowPath.lineTo(327, 165);
		arrowPath.lineTo(337, 181);
		arrowPath.lineTo(317, 187);
		arrowPath.lineTo(306, 192);
		arrowPath.lineTo(220, 236);
		arrowPath.lineTo(134, 279);
		arrowPath.lineTo(47, 322);
		arrowPath.lineTo(42, 322);
		arrowPath.lineTo(37, 323);
		arrowPath.lineTo(32, 322);

		return arrowPath;
	}

	/**
	 * As with getArrowPath, preparePath normalises and scales these points, so only their relative
	 * positions matter.
	 */
	final Path getBlinkPath() {
		Path blinkPath = new Path();

		blinkPath.moveTo(135, 129);
		blinkPath.lineTo(135, 129);
		blinkPath.lineTo(135, 126);
		blinkPath.lineTo(135, 122);
		blinkPath.lineTo(135, 119);
		blinkPath.lineTo(131, 119);
		blinkPath.lineTo(127, 118);
		blinkPath.lineTo(122, 118);
		blinkPath.lineTo(120, 123);
		blinkPath.lineTo(119, 129);
		blinkPath.lineTo(115, 133);
		blinkPath.lineTo(111, 132);
		blinkPath.lineTo(102, 132);
		blinkPath.lineTo(103, 126);
		blinkPath.lineTo(104, 122);
		blinkPath.lineTo(107, 117);
		blinkPath.lineTo(107, 112);
		blinkPath.lineTo(103, 110);
		blinkPath.lineTo(100, 108);
		blinkPath.lineTo(97, 106);
		blinkPath.lineTo(93, 110);
		blinkPath.lineTo(90, 115);
		blinkPath.lineTo(85, 118);
		blinkPath.lineTo(81, 116);
		blinkPath.lineTo(71, 111);
		blinkPath.lineTo(77, 106);
		blinkPath.lineTo(79, 102);
		blinkPath.lineTo(87, 97);
		blinkPath.lineTo(81, 92);
		blinkPath.lineTo(79, 88);
		blinkPath.lineTo(73, 85);
		blinkPath.lineTo(74, 80);
		blinkPath.lineTo(78, 76);
		blinkPath.lineTo(84, 73);
		blinkPath.lineTo(90, 75);
		blinkPath.lineTo(97, 78);
		blinkPath.lineTo(101, 85);
		blinkPath.lineTo(108, 90);
		blinkPath.lineTo(124, 101);
		blinkPath.lineTo(147, 103);
		blinkPath.lineTo(166, 96);
		blinkPath.lineTo(176, 92);
		blinkPath.lineTo(183, 85);
		blinkPath.lineTo(191, 78);
		blinkPath.lineTo(195, 74);
		blinkPath.lineTo(201, 73);
		blinkPath.lineTo(205, 76);
		blinkPath.lineTo(210, 78);
		blinkPath.lineTo(213, 82);
		blinkPath.lineTo(208, 86);
		blinkPath.lineTo(206, 89);
		blinkPath.lineTo(203, 93);
		blinkPath.lineTo(200, 96);
		blinkPath.lineTo(204, 101);
		blinkPath.lineTo(208, 105);
		blinkPath.lineTo(211, 110);
		blinkPath.lineTo(208, 113);
		blinkPath.lineTo(202, 123);
		blinkPath.lineTo(198, 116);
		blinkPath.lineTo(194, 113);
		blinkPath.lineTo(192, 106);
		blinkPath.lineTo(187, 107);
		blinkPath.lineTo(182, 110);
		blinkPath.lineTo(175, 113);
		blinkPath.lineTo(180, 119);
		blinkPath.lineTo(182, 123);
		blinkPath.lineTo(186, 130);
		blinkPath.lineTo(179, 132);
		blinkPath.lineTo(175, 133);
		blinkPath.lineTo(169, 136);
		blinkPath.lineTo(168, 130);
		blinkPath.lineTo(166, 126);
		blinkPath.lineTo(166, 118);
		blinkPath.lineTo(161, 118);
		blinkPath.lineTo(158, 119);
		blinkPath.lineTo(154, 119);
		blinkPath.lineTo(150, 119);
		blinkPath.lineTo(150, 125);
		blinkPath.lineTo(150, 132);
		blinkPath.lineTo(150, 138);
		blinkPath.lineTo(145, 138);
		blinkPath.lineTo(140, 138);
		blinkPath.lineTo(135, 138);
		blinkPath.lineTo(135, 135);
		blinkPath.lineTo(135, 132);
		blinkPath.lineTo(135, 129);

		return blinkPath;
	}

	/**
	 * Four concentric circles of radius 40 down to 10 around (40, 40), giving 80 x 80 bounds.
	 */
	final Path getTargetPath() {
		Path targetPath = new Path();

		targetPath.addCircle(40, 40, 40, Path.Direction.CW);
		targetPath.addCircle(40, 40, 30, Path.Direction.CW);
		targetPath.addCircle(40, 40, 20, Path.Direction.CW);
		targetPath.addCircle(40, 40, 10, Path.Direction.CW);

		return targetPath;
	}

	private void initComponents(Context context) {
		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				final int capacity = 45;
				// determine our orientation based on sensor response
				int lastOrientation = 0;

				// Buckets the angle into 90-degree sectors centred on 0, 90, 180 and 270, so 100
				// gives 90 and 320 gives 0. The unknown reading -1 passes orientation < capacity
				// and also gives 0.
				if (orientation >= 360 - capacity || orientation < capacity) lastOrientation = 0;
				else if (orientation >= capacity && orientation < 180 - capacity)  lastOrientation = 90;
				else if (orientation >= 180 - capacity && orientation < 180 + capacity) lastOrientation = 180;
				else if (orientation >= 180 + capacity && orientation < 360 - capacity)  lastOrientation = 270;

				if (lastOrientation != mOrientation) mOrientation = lastOrientation;
			}
		};

		// drawLivenessComponent and onLayout read this display's rotation.
		mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mAttributeMatrix = new Matrix();

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(DEFAULT_PAINT_COLOR);
		mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_PAINT_COLOR);
		mTextPaint.setTextSize(dipToPx(DEFAULT_PAINT_TEXT_SIZE));
		mTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

		mFeaturePointPaint = new Paint();
		mFeaturePointPaint.setColor(DEFAULT_PAINT_COLOR);
		mFeaturePointPaint.setStyle(Paint.Style.FILL);

		mLivenessTextPaint = new Paint();
		mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
		mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

		mLivenessAreaPaint = new Paint();
		mLivenessAreaPaint.setStyle(Paint.Style.STROKE);
		mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));

		// The image view is added first and the attributes view second, so the overlay is drawn on
		// top; setOpaque(false) lets the image show through it.
		mImageView = new NImageTextureView(this, context);
		addView(mImageView);
		mAttributesView = new NFaceAttributesView(this, context);
		mAttributesView.setOpaque(false);
		addView(mAttributesView);
	}

	/**
	 * Returns a copy of path fitted into rect; the input path is shifted in place as a side
	 * effect.
	 */
	final Path preparePath(Path path, Rect rect, boolean arrowWillReturn) {
		Matrix matrix = new Matrix();
		RectF rectF = new RectF();
		path.computeBounds(rectF, true);
		// Moves the bounds' top-left to the origin so the later scale and translate place the
		// shape exactly at rect.
		path.offset(-rectF.left, -rectF.top);
		if (arrowWillReturn) {
			// Applies getMirrorMatrix and then shifts right by the path width, keeping the result
			// in the same bounds before scaling.
			matrix.postConcat(getMirrorMatrix());
			matrix.postTranslate(rectF.width(), 0);
		}
		float widthScale = rect.width() / rectF.width();
		float heightScale = rect.height() / rectF.height();
		// Scales uniformly by the smaller ratio so the shape fits inside rect without distortion;
		// the 80 x 80 target path in a 108 x 108 rect scales by 1.35.
		float scale = Math.min(widthScale, heightScale);
		matrix.postScale(scale, scale);
		matrix.postTranslate(rect.left, rect.top);
		Path left = new Path();
		left.addPath(path, matrix);
		return left;
	}

	/**
	 * Unsubscribes from the previous face before mFace is replaced, then subscribes to the new one
	 * and pushes both image and attributes.
	 */
	private void setFaceInternal(NFace face) {
		unSubscribeToFaceEvents(getFace());
		this.mFace = face;
		subscribeToFaceEvents(this.mFace);
		updateView();
	}

	/**
	 * Reads mFace rather than face, so it must run after mFace is assigned, as setFaceInternal
	 * does.
	 */
	private void subscribeToFaceEvents(NFace face) {
		if (face != null) {
			mFace.addPropertyChangeListener(facePCL);
			NFace.ObjectCollection collection = mFace.getObjects();
			collection.addCollectionChangeListener(faceObjectsCCL);
			// Attaches listeners to items already in the collection, which no ADD event will
			// report.
			attributesAdded(face.getObjects());
		}
	}

	private void unSubscribeToFaceEvents(NFace face) {
		if (face != null) {
			face.removePropertyChangeListener(facePCL);
			face.getObjects().removeCollectionChangeListener(faceObjectsCCL);
			attributesReset();
		}
	}

	final void updateAttributes() {
		// Without a face, null is posted and the overlay clears.
		mAttributesView.postAttributes(mFace != null ? mFace.getObjects() : null);
	}

	/**
	 * Synchronized with updateView so that image, size and rotation state are updated together.
	 * The rotation is read from the transform after this image's ViewTransform is read, so a new
	 * ViewTransform shows up in the comparison for this image.
	 */
	final synchronized void updateImage() {
		NImage image = null;
		int width = 0;
		int height = 0;
		if (mFace != null) {
			NImage tmpImage = mFace.getImage();
			if (tmpImage != null) {
				if (tmpImage.getInfo() != null) {
					try {
						// Read before the rotation comparison below, so the recorded rotation
						// matches this image.
						mImageRotateFlipType = (NImageRotateFlipType)tmpImage.getInfo().getProperty("ViewTransform");
					} catch (IllegalArgumentException e) {
						mImageRotateFlipType = null;
					}
				} else  {
					mImageRotateFlipType = null;
				}
				// The face's image is copied and disposed; from here on, the copy belongs to this
				// view.
				image = NImage.fromImage(tmpImage.getPixelFormat(), tmpImage.getStride(), tmpImage);
				width = image.getWidth();
				height = image.getHeight();
				tmpImage.dispose();
			}
		}
		int currentRotation = getRotation(mImageRotateFlipType);
		// A layout is requested only when size or rotation changed; unchanged frames just repost
		// the image.
		if (width != mImageWidth || height != mImageHeight || currentRotation != mRotation) {
			mImageWidth = width;
			mImageHeight = height;
			mRotation = currentRotation;
			// post runs requestLayout on the UI thread, since this method also runs from face
			// listeners.
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		// A null image, when there is no face or no face image, makes the image thread clear its
		// surface.
		mImageView.postImage(image);
	}

	private final PropertyChangeListener facePCL = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only the "Image" property reaches updateImage; other face property changes are
			// ignored here.
			if ("Image".equals(event.getPropertyName())) {
				updateImage();
			}
		}
	};

	/**
	 * Synchronized with updateImage on this view, so the image and attribute posts for one face
	 * run together.
	 */
	private synchronized void updateView() {
		updateImage();
		updateAttributes();
	}

	private final NCollectionChangeListener faceObjectsCCL = new NCollectionChangeListener() {

		@Override
		public void collectionChanged(NCollectionChangeEvent event) {
			// ADD attaches listeners to the new items. REMOVE detaches them from the removed
			// items. RESET detaches all of them. Other actions leave the listeners as they are.
			if (event.getAction().equals(NCollectionChangedAction.ADD)) {
				@SuppressWarnings("unchecked")
				List<NLAttributes> attributes = (List<NLAttributes>) event.getNewItems();
				attributesAdded(attributes);
			} else if (event.getAction().equals(NCollectionChangedAction.REMOVE)) {
				@SuppressWarnings("unchecked")
				List<NLAttributes> attributes = (List<NLAttributes>) event.getOldItems();
				attributesRemoved(attributes);
			} else if (event.getAction().equals(NCollectionChangedAction.RESET)) {
				attributesReset();
			}
		}
	};

	private final PropertyChangeListener faceAttributePropertyChanged = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Any property change on a monitored item reposts the whole collection.
			updateAttributes();
		}
	};

	@Override
	protected float dipToPx(float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	@Override
	protected float dipToPx(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	public int getBaseFeaturePointSize() {
		return mBaseFeaturePointSize;
	}

	/**
	 * Gets the face.
	 *
	 * @return The face.
	 */
	public NFace getFace() {
		return mFace;
	}

	/**
	 * @return The color of the face rectangle.
	 */
	public int getFaceRectangleColor() {
		return mLinePaint.getColor();
	}

	/**
	 * Gets the width of the face rectangle.
	 *
	 * @return The width of the face rectangle.
	 */
	public int getFaceRectangleWidth() {
		// The stroke width is truncated to int, so a width of 5.25 px reads as 5.
		return (int) mLinePaint.getStrokeWidth();
	}

	public int getFeaturePointSize() {
		return mFeaturePointSize;
	}

	public boolean isApplyImageRotation() {
		return mApplyImageRotation;
	}

	public boolean isRotateFaceRectangle() {
		return mRotateFaceRectangle;
	}

	public boolean isShowAge() {
		return mShowAge;
	}
	
	public boolean isShowBaseFeaturePoints() {
		return mShowBaseFeaturePoints;
	}

	public boolean isShowEmotions() {
		return mShowEmotions;
	}

	public boolean isShowEmotionsConfidence() {
		return mShowEmotionsConfidence;
	}

	public boolean isShowExpression() {
		return mShowExpression;
	}

	public boolean isShowExpressionConfidence() {
		return mShowExpressionConfidence;
	}

	public boolean isShowEyes() {
		return mShowEyes;
	}

	public boolean isShowEyesConfidence() {
		return mShowEyesConfidence;
	}

	public boolean isShowFaceConfidence() {
		return mShowFaceConfidence;
	}

	public boolean isShowFaceRectangle() {
		return mShowFaceRectangle;
	}

	public boolean isShowGender() {
		return mShowGender;
	}

	public boolean isShowGenderConfidence() {
		return mShowGenderConfidence;
	}

	public boolean isShowMouth() {
		return mShowMouth;
	}

	public boolean isShowMouthConfidence() {
		return mShowMouthConfidence;
	}

	public boolean isShowNose() {
		return mShowNose;
	}

	public boolean isShowNoseConfidence() {
		return mShowNoseConfidence;
	}

	public boolean isShowProperties() {
		return mShowProperties;
	}

	public boolean isShowPropertiesConfidence() {
		return mShowPropertiesConfidence;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The sensor listener runs only while the view is attached.
		mOrientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mOrientationListener.disable();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		boolean withMirror = isFlipY(mImageRotateFlipType);
		int rotation = getRotation(mImageRotateFlipType);
		int display = displayRotationToAngle(mDisplay.getRotation());
		// When isFlipY holds, the display angle is negated so the offset below accounts for the
		// mirror.
		if (withMirror) display = (360 - display) % 360;
		// The image rotation minus the display angle is the turn applied to both the image and the
		// overlay.
		int rotationOffset = rotation - display;
		RectF viewRect = new RectF(left, top, right, bottom);
		RectF imageRect = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF rotatedImageRect = new RectF();
		RectF scaledImageRect = new RectF();
		RectF rotatedScaledRect = new RectF();
		Matrix fitMatrix = new Matrix();
		Matrix attributeMatrix = new Matrix();
		// Example: a 640 x 480 image with a common rotation of 90 has rotated bounds
		// rotatedImageRect of 480 x 640.
		fitMatrix.postRotate(rotationOffset, imageRect.width() / 2, imageRect.height() / 2);
        fitMatrix.mapRect(rotatedImageRect, imageRect);
        if (imageRect.width() != 0 && imageRect.height() != 0) {
			float widthScale = viewRect.width() / rotatedImageRect.width();
			float heightScale = viewRect.height() / rotatedImageRect.height();
			mScale = Math.min(widthScale, heightScale);
        } else {
        	mScale = 1;
        }
        // Continuing the example with a 1080 x 1920 view: the scale is min(2.25, 3.0) = 2.25, so
        // scaledImageRect is 1080 x 1440.
        fitMatrix.postScale(mScale, mScale);
		fitMatrix.mapRect(scaledImageRect, imageRect);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Both children get the same centred rectangle. In the 1080 x 1920 example with a 1080
			// x 1440 image, that is left 0, top 240, right 1080, bottom 1680.
			v.layout((int)(viewRect.width() - scaledImageRect.width()) / 2,
					(int)(viewRect.height() - scaledImageRect.height()) / 2,
					(int)(viewRect.width() + scaledImageRect.width()) / 2,
					(int)(viewRect.height() + scaledImageRect.height()) / 2);
		}
		Matrix imageTransform = new Matrix();
		// The texture content is first stretched to the child's bounds, so after rotating it is
		// rescaled to fill them again. In the 90-degree example, the 1080 x 1440 child rotates to
		// 1440 x 1080 bounds, giving scales of 0.75 and about 1.33.
		imageTransform.postRotate(rotationOffset, scaledImageRect.width() / 2, scaledImageRect.height() / 2);
        imageTransform.mapRect(rotatedScaledRect, scaledImageRect);
        imageTransform.postScale(scaledImageRect.width() / rotatedScaledRect.width(), scaledImageRect.height() / rotatedScaledRect.height(), scaledImageRect.width() / 2, scaledImageRect.height() / 2);
        if (withMirror) {
			Matrix mirrorMatrix = getMirrorMatrix();
			imageTransform.postConcat(mirrorMatrix);
			imageTransform.postTranslate(scaledImageRect.width(), 0);
		}
		attributeMatrix.postRotate(rotationOffset, imageRect.width() / 2, imageRect.height() / 2);
		// Moves the rotated image's top-left back to the origin. For 640 x 480 rotated 90 about
		// (320, 240), the bounds start at (80, -80), and the shift of (-80, 80) brings them to (0,
		// 0).
		attributeMatrix.postTranslate((rotatedImageRect.width() - imageRect.width()) / 2, (rotatedImageRect.height() - imageRect.height()) / 2);
		attributeMatrix.postScale(mScale, mScale);
		if (withMirror) {
			Matrix mirrorMatrix = getMirrorMatrix();
			attributeMatrix.postConcat(mirrorMatrix);
			attributeMatrix.postTranslate(scaledImageRect.width(), 0);
		}
		// The new matrix is assigned as a whole, so the render thread sees either the old matrix
		// or the new one.
		mAttributeMatrix = attributeMatrix;
		
		mImageTransformationMatrix = imageTransform;
		// Also stored in mImageTransformationMatrix, because the image surface may not exist yet;
		// NImageTextureView reapplies it once its surface appears.
		mImageView.setTransform(mImageTransformationMatrix);
	}

	public void setApplyImageRotation(boolean applyImageRotation) {
		this.mApplyImageRotation = applyImageRotation;
	}

	public void setBaseFeaturePointSize(int baseFeaturePointSize) {
		int oldValue = getBaseFeaturePointSize();
		mBaseFeaturePointSize = baseFeaturePointSize;
		// Like the other setters, this reposts the attribute collection only when the value
		// changes, which wakes the render thread to redraw with the new setting.
		if (mBaseFeaturePointSize != oldValue) {
			updateAttributes();
		}
	}

	/**
	 * Sets the face.
	 *
	 * @param face
	 *            The face.
	 */
	public void setFace(NFace face) {
		Log.i(TAG, "setFace");
		setFaceInternal(face);
	}

	/**
	 * Sets the color of the face rectangle.
	 *
	 * @param color
	 *            The color of the face rectangle (e.g. ARGB).
	 */
	public void setFaceRectangleColor(int color) {
		int oldValue = getFaceRectangleColor();
		mLinePaint.setColor(color);
		if (oldValue != color) {
			updateAttributes();
		}
	}

	/**
	 * Sets the width of the face rectangle.
	 *
	 * @param width
	 *            The width of the face rectangle.
	 */
	public void setFaceRectangleWidth(int width) {
		int oldValue = getFaceRectangleWidth();
		// The width is set in raw pixels, unlike the dip-converted default, and the change check
		// compares it with the truncated old width.
		mLinePaint.setStrokeWidth(width);
		if (oldValue != width) {
			updateAttributes();
		}
	}

	public void setFeaturePointSize(int featurePointSize) {
		int oldValue = getFeaturePointSize();
		mFeaturePointSize = featurePointSize;
		if (mFeaturePointSize != oldValue) {
			updateAttributes();
		}
	}

	public void setRotateFaceRectangle(boolean rotateFaceRectangle) {
		boolean old = isRotateFaceRectangle();
		mRotateFaceRectangle = rotateFaceRectangle;
		if (old != rotateFaceRectangle) {
			updateAttributes();
		}
	}

	public void setShowAge(boolean showAge) {
		// Checks before assigning; the effect is the same as the other setters' old-value check.
		if (showAge != isShowAge()) {
			mShowAge = showAge;
			updateAttributes();
		}
	}

	/**
	 * Sets whether base feature points should be shown.
	 *
	 * @param showBaseFeaturePoints
	 *            <code>true</code> if base feature points should be shown; <code>false</code> otherwise.
	 */
	public void setShowBaseFeaturePoints(boolean showBaseFeaturePoints) {
		boolean oldValue = isShowBaseFeaturePoints();
		mShowBaseFeaturePoints = showBaseFeaturePoints;
		if (mShowBaseFeaturePoints != oldValue) {
			updateAttributes();
		}
	}

	public void setShowEmotions(boolean showEmotions) {
		boolean oldValue = isShowEmotions();
		mShowEmotions = showEmotions;
		if (mShowEmotions != oldValue) {
			updateAttributes();
		}
	}

	public void setShowEmotionsConfidence(boolean showEmotionsConfidence) {
		boolean oldValue = isShowEmotionsConfidence();
		mShowEmotionsConfidence = showEmotionsConfidence;
		if (mShowEmotionsConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowExpression(boolean showExpression) {
		boolean oldValue = isShowExpression();
		mShowExpression = showExpression;
		if (mShowExpression != oldValue) {
			updateAttributes();
		}
	}

	public void setShowExpressionConfidence(boolean showExpressionConfidence) {
		boolean old  = isShowExpressionConfidence();
		mShowExpressionConfidence = showExpressionConfidence;
		if (mShowExpressionConfidence != old) {
			updateAttributes();
		}
	}

	public void setShowEyes(boolean showEyes) {
		boolean old = isShowEyes();
		mShowEyes = showEyes;
		if (old != showEyes) {
			updateAttributes();
		}
	}

	public void setShowEyesConfidence(boolean showEyesConfidence) {
		boolean oldValue = isShowEyesConfidence();
		mShowEyesConfidence = showEyesConfidence;
		if (mShowEyesConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowFaceConfidence(boolean showFaceConfidence) {
		boolean oldValue = isShowFaceConfidence();

		mShowFaceConfidence = showFaceConfidence;
		if (oldValue != showFaceConfidence) {
			updateAttributes();
		}
	}

	/**
	 * Sets whether face rectangle should be shown.
	 *
	 * @param showFaceRectangle
	 *            <code>true</code> if the face rectangle should be shown; <code>false</code> otherwise.
	 */
	public void setShowFaceRectangle(boolean showFaceRectangle) {
		boolean oldValue = isShowFaceRectangle();
		mShowFaceRectangle = showFaceRectangle;
		if (oldValue != showFaceRectangle) {
			updateAttributes();
		}
	}

	public void setShowGender(boolean showGender) {
		boolean oldValue = isShowGender();
		mShowGender = showGender;
		if (mShowGender != oldValue) {
			updateAttributes();
		}
	}

	public void setShowGenderConfidence(boolean showGenderConfidence) {
		boolean oldValue = isShowGenderConfidence();
		mShowGenderConfidence = showGenderConfidence;
		if (mShowGenderConfidence != oldValue) {
	        updateAttributes();
		}
	}

	public void setShowMouth(boolean showMouth) {
		boolean oldValue = isShowMouth();
		mShowMouth = showMouth;
		if (mShowMouth != oldValue) {
			updateAttributes();
		}
	}

	public void setShowMouthConfidence(boolean showMouthConfidence) {
		boolean oldValue = isShowMouthConfidence();
		mShowMouthConfidence = showMouthConfidence;
		if (mShowMouthConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowNose(boolean showNose) {
		boolean oldValue = isShowNose();
		mShowNose = showNose;
		if (mShowNose != oldValue) {
			updateAttributes();
		}
	}

	public void setShowNoseConfidence(boolean showNoseConfidence) {
		boolean oldValue = isShowNoseConfidence();
		mShowNoseConfidence = showNoseConfidence;
		if (mShowNoseConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowProperties(boolean showProperties) {
		boolean old = isShowProperties();
		mShowProperties = showProperties;
		if (mShowProperties != old) {
			updateAttributes();
		}
	}

	public void setShowPropertiesConfidence(boolean showPropertiesConfidence) {
		boolean oldValue = isShowPropertiesConfidence();
		mShowPropertiesConfidence = showPropertiesConfidence;
		if (mShowPropertiesConfidence != oldValue) {
			updateAttributes();
		}
	}
}
