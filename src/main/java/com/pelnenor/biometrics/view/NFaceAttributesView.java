/*
 * Draws face overlays on a transparent TextureView stacked over the image: feature points,
 * bounding box, confidence numbers, attribute text and liveness prompts. NFaceView pushes its face
 * object collection through postAttributes, which stores it on the NFaceView and opens
 * mAttributesWaitingLock. An AttributeRenderThread, started when the surface becomes available,
 * then calls drawAttributePoints, drawAttributeText and drawLivenessComponent for each face.
 * Options, paints, scale and matrices are read from the owning NFaceView.
 * mTextureViewAvailabilityLock and mAttributesTextureViewAvailable coordinate surface teardown
 * with the render thread.
 */
package com.pelnenor.biometrics.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.TextureView;

import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.biometrics.NLProperty;
import com.pelnenor.biometrics.NLivenessAction;

import java.util.concurrent.Semaphore;

/**
 * Transparent overlay drawn only by AttributeRenderThread through lockCanvas.
 */
@SuppressLint("ViewConstructor")
class NFaceAttributesView extends TextureView implements TextureView.SurfaceTextureListener {

	static final String TAG = "NFaceAttributesView";

	Semaphore mTextureViewAvailabilityLock;

	final NFaceView view;

	ConditionVariable mAttributesWaitingLock;

	/**
	 * Written only by startRendering and stopRendering under mTextureViewAvailabilityLock; the
	 * render thread reads it as its loop condition and again while holding the permit.
	 */
	boolean mAttributesTextureViewAvailable = false;

	public NFaceAttributesView(NFaceView view, Context context) {
		super(context);
		this.view = view;
		this.initComponents();
	}

	public NFaceAttributesView(NFaceView view, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.view = view;
		this.initComponents();
	}

	public NFaceAttributesView(NFaceView view, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.view = view;
		this.initComponents();
	}

	/**
	 * Only the face rectangle goes under the roll rotation, and only when mRotateFaceRectangle is
	 * set. Eyes, nose, mouth and base points are drawn after the restore, so the rotation never
	 * moves them.
	 */
	final void drawAttributePoints(Canvas canvas, NLAttributes attributes, Matrix rotationMatrix) {
		// draw attributes
		int save = canvas.save();
		if (view.mRotateFaceRectangle) {
			canvas.concat(rotationMatrix);
		}
		drawFaceRectangle(canvas, attributes);
		canvas.restoreToCount(save);

		drawEyes(canvas, attributes);
		drawNose(canvas, attributes);
		drawMouth(canvas, attributes);
		drawBaseFeaturePoints(canvas, attributes);
	}

	final void drawAttributeText(Canvas canvas, NLAttributes attributes, Matrix rotationMatrix) {
		// draw text
		view.mTextPaint.setTextSize(view.dipToPx(NFaceView.DEFAULT_PAINT_TEXT_SIZE / view.mScale)); // compensate for the view scale
		int save = canvas.save();
		if (view.mRotateFaceRectangle) {
			canvas.concat(rotationMatrix);
		}
		drawFPS(canvas, attributes.getBoundingRect().left, attributes.getBoundingRect().top);
		drawFaceConfidence(canvas, attributes, attributes.getBoundingRect().left, attributes.getBoundingRect().bottom);
		drawAttributesString(getAttributesString(attributes), canvas, attributes.getBoundingRect().left, attributes.getBoundingRect().top);
		canvas.restoreToCount(save);

		// The per-point confidence labels are drawn after the restore, at the feature positions
		// and unrotated.
		drawEyesConfidence(canvas, attributes, attributes.getLeftEyeCenter().x, attributes.getLeftEyeCenter().y, attributes.getRightEyeCenter().x, attributes.getRightEyeCenter().y);
		drawNoseConfidence(canvas, attributes, attributes.getNoseTip().x, attributes.getNoseTip().y);
		drawMouthConfidence(canvas, attributes, attributes.getMouthCenter().x, attributes.getMouthCenter().y);
	}

	private void drawAttributesString(String str, Canvas canvas, float x, float y) {
		// Skipped unless at least one of the flags that getAttributesString reads is set; with all
		// of them off the string would be empty anyway.
		if (view.mShowAge || view.mShowEmotions || view.mShowGender || view.mShowProperties || view.mShowExpression) {
			TextPaint textPaint = new TextPaint(view.mTextPaint);
			// The layout width is the measured width of the string, truncated to int, plus one
			// pixel. Lines therefore break only at the separators that getAttributesString
			// inserts.
			StaticLayout staticLayout = new StaticLayout(str, textPaint, (int)StaticLayout.getDesiredWidth(str, new TextPaint(view.mTextPaint)) + 1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			int save = canvas.save();
			// Moves up by the layout height, so the last line ends at y and the block sits above
			// the box's top edge.
			canvas.translate(x, y - staticLayout.getHeight());
			staticLayout.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	private void drawBaseFeaturePoints(Canvas canvas, NLAttributes attributes) {
		if (view.mShowBaseFeaturePoints && attributes.getFeaturePoints() != null) {
			NLFeaturePoint[] featurePoints = (NLFeaturePoint[]) attributes.getFeaturePoints().toArray();
			for (NLFeaturePoint nlFeaturePoint : featurePoints) {
				// Points with zero or negative confidence are skipped; unlike isConfidenceOk,
				// there is no upper bound here.
				if (nlFeaturePoint.confidence > 0) {
					canvas.drawCircle(nlFeaturePoint.x, nlFeaturePoint.y, view.dipToPx(view.mBaseFeaturePointSize / 2), view.mFeaturePointPaint);
				}
			}
		}
	}

	private void drawEyes(Canvas canvas, NLAttributes attributes) {
		// The block runs when either eye passes isConfidenceOk; the connecting line needs both
		// eyes, and each circle needs its own eye.
		if (view.mShowEyes && (NFaceView.isConfidenceOk(attributes.getLeftEyeCenter().confidence) || NFaceView.isConfidenceOk(attributes.getRightEyeCenter().confidence))) {
			if (NFaceView.isConfidenceOk(attributes.getLeftEyeCenter().confidence) && NFaceView.isConfidenceOk(attributes.getRightEyeCenter().confidence)) {
				canvas.drawLine(attributes.getLeftEyeCenter().x, attributes.getLeftEyeCenter().y, attributes.getRightEyeCenter().x, attributes.getRightEyeCenter().y, view.mLinePaint);
			}
			if (NFaceView.isConfidenceOk(attributes.getLeftEyeCenter().confidence)) {
				canvas.drawCircle(attributes.getLeftEyeCenter().x, attributes.getLeftEyeCenter().y, view.dipToPx(view.mFeaturePointSize / 2), view.mFeaturePointPaint);
			}
			if (NFaceView.isConfidenceOk(attributes.getRightEyeCenter().confidence)) {
				canvas.drawCircle(attributes.getRightEyeCenter().x, attributes.getRightEyeCenter().y, view.dipToPx(view.mFeaturePointSize / 2), view.mFeaturePointPaint);
			}
		}
	}

	private void drawEyesConfidence(Canvas canvas, NLAttributes attributes, float lc_x, float lc_y, float rc_x, float rc_y) {
		if (view.mShowEyes && (NFaceView.isConfidenceOk(attributes.getLeftEyeCenter().confidence) || NFaceView.isConfidenceOk(attributes.getRightEyeCenter().confidence))) {
			if (view.mShowEyesConfidence) {
				if (NFaceView.isConfidenceOk(attributes.getLeftEyeCenter().confidence)) {
					canvas.drawText(String.valueOf(attributes.getLeftEyeCenter().confidence), lc_x, lc_y + view.dipToPx(NFaceView.DEFAULT_EYES_CONFIDENCE_SPACE) ,view.mTextPaint);
				}
				if (NFaceView.isConfidenceOk(attributes.getRightEyeCenter().confidence)) {
					canvas.drawText(String.valueOf(attributes.getRightEyeCenter().confidence), rc_x, rc_y + view.dipToPx(NFaceView.DEFAULT_EYES_CONFIDENCE_SPACE) ,view.mTextPaint);
				}
			}
		}
	}

	private void drawFPS(Canvas canvas, float x, float y) {
	}

	private void drawFaceConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
		if (view.mShowFaceConfidence) {
			// The baseline sits one text height plus DEFAULT_FACE_ID_SPACE dip below the box
			// bottom, so the quality value appears just under the box.
			canvas.drawText(String.valueOf(attributes.getQuality()), x, view.mTextPaint.getTextSize()  + y + view.dipToPx(NFaceView.DEFAULT_FACE_ID_SPACE), view.mTextPaint);
		}
	}

	/**
	 * Outlines the bounding box and adds a mid-height point that pushes one vertical edge outward
	 * by a fifth of the width per 45 degrees of yaw. Negative yaw bends the right edge and
	 * positive yaw the left. For example, width 100 and yaw -45 put the point 20 px right of the
	 * right edge, while yaw 22.5 puts it 10 px left of the left edge. The width is divided by 5 as
	 * an int before the yaw factor.
	 */
	private void drawFaceRectangle(Canvas canvas, NLAttributes attributes) {
		if (view.mShowFaceRectangle) {
			Rect boundingRect = attributes.getBoundingRect();
			Path path = new Path();

			path.moveTo(boundingRect.left, boundingRect.top);
			path.lineTo(boundingRect.right, boundingRect.top);
			if (attributes.getYaw() < 0) path.lineTo(boundingRect.right - (boundingRect.width() / 5) * attributes.getYaw() / 45, boundingRect.top + boundingRect.height() / 2);
			path.lineTo(boundingRect.right, boundingRect.bottom);
			path.lineTo(boundingRect.left, boundingRect.bottom);
			if (attributes.getYaw() > 0) path.lineTo(boundingRect.left - (boundingRect.width() / 5) * attributes.getYaw() / 45, boundingRect.top + boundingRect.height() / 2);
			path.lineTo(boundingRect.left, boundingRect.top);
			path.lineTo(boundingRect.right, boundingRect.top);

			canvas.drawPath(path, view.mLinePaint);
		}
	}

	/**
	 * Draws the liveness prompt along the bottom of this view, in view pixels: a text line and,
	 * while ROTATE_YAW is requested, markers on a horizontal yaw track. Nothing is drawn when the
	 * action set is empty.
	 */
	final void drawLivenessComponent(Canvas canvas, NLAttributes attributes) {
		if (!attributes.getLivenessAction().isEmpty()) {
			int save = canvas.save();

			// Adds the display rotation angle to the sensor bucket kept by NFaceView's orientation
			// listener. When isFlipY holds for the image's rotate/flip type, the sum is negated
			// modulo 360.
			int deviceOrientation = view.displayRotationToAngle(view.mDisplay.getRotation()) + view.mOrientation;
			if (view.isFlipY(view.mImageRotateFlipType)) deviceOrientation = (360 - deviceOrientation) % 360;
			if (deviceOrientation != 0) {
				Matrix rotation = new Matrix();
				rotation.postRotate(deviceOrientation, getWidth() / 2, getHeight() / 2);
				// After rotating about the view centre, the canvas shifts sideways by
				// sin(angle)*(height - width)/2. With angle 90, width 1080 and height 1440 that is
				// 180 px; at 180 degrees it is about zero.
				rotation.postTranslate((float)(Math.sin(Math.toRadians(deviceOrientation)) * (getHeight() - getWidth()) / 2), 0);
				canvas.concat(rotation);
			}
			boolean blink = attributes.getLivenessAction().contains(NLivenessAction.BLINK);
			boolean turn = attributes.getLivenessAction().contains(NLivenessAction.ROTATE_YAW);
			boolean keepStill = attributes.getLivenessAction().contains(NLivenessAction.KEEP_STILL);
			byte score = attributes.getLivenessScore();
			StringBuilder livenessText = new StringBuilder();
			float currentYaw = attributes.getYaw();
			float targetYaw = attributes.getLivenessTargetYaw();

			// The track is eight tenths of the view width, starts one step in from the left, is
			// one step tall, and ends one step above the bottom. Width 1080 gives a step of 108
			// and a track from x 108 to 972.
			int stepSize = getWidth() / 10;
			int trackWidth = stepSize * 8;
			Rect track = new Rect(stepSize, getHeight() - stepSize * 2, stepSize + trackWidth, getHeight() - stepSize);
			if (keepStill) {
				livenessText.append("Keep still");
				// Score values above 100 are left off the text.
				if (score <= 100) livenessText.append(", Score: " + score);
			} else if (turn) {
				if (!blink) {
					livenessText.append("Turn to target");
					// first target
					int targetPos = (int)((targetYaw / 35) * (trackWidth / 2));
					Rect target = new Rect(track.centerX() - stepSize / 2 + targetPos, track.top, targetPos + track.centerX() - stepSize / 2 + stepSize, track.top + stepSize);
					// The last argument makes preparePath mirror the marker when the target yaw is
					// below the current yaw.
					Path targetPath = view.preparePath(view.getTargetPath(), target, targetYaw < currentYaw);
					canvas.drawPath(targetPath, view.mLivenessAreaPaint);
					// second arrow
					int arrowPos = (int)((currentYaw / 35) * (trackWidth / 2));
					Rect arrow = new Rect(track.centerX() - stepSize / 2 + arrowPos, track.top, arrowPos + track.centerX() - stepSize / 2 + stepSize, track.top + stepSize);
					Path arrowPath = view.preparePath(view.getArrowPath(), arrow, targetYaw < currentYaw);
					canvas.drawPath(arrowPath, view.mLivenessAreaPaint);
				} else {
					livenessText.append("Blink");
					// When BLINK and ROTATE_YAW are both requested, a single blink icon follows
					// the current yaw instead of the target and arrow.
					int blinkPos = (int)((currentYaw / 35) * (trackWidth / 2));
					Rect blinkTarget = new Rect(track.centerX() - stepSize / 2 + blinkPos, track.top, blinkPos + track.centerX() - stepSize / 2 + stepSize, track.top + stepSize);
					Path blinkPath = view.preparePath(view.getBlinkPath(), blinkTarget, targetYaw < currentYaw);
					canvas.drawPath(blinkPath, view.mLivenessAreaPaint);
				}
			} else if (blink) {
				livenessText.append("Blink");
			}
			Rect actionTextRect = new Rect();
			view.mLivenessTextPaint.getTextBounds(livenessText.toString(), 0, livenessText.length(), actionTextRect);
			// The text is centred on the track, with its baseline DEFAULT_LIVENESS_STATUS_SPACE
			// dip above the track top. When none of the three checked actions is present, the text
			// is empty.
			canvas.drawText(livenessText.toString(), track.centerX() - actionTextRect.width() / 2, track.top - view.dipToPx(NFaceView.DEFAULT_LIVENESS_STATUS_SPACE), view.mLivenessTextPaint);
			canvas.restoreToCount(save);
		}
	}

	private void drawMouth(Canvas canvas, NLAttributes attributes) {
		if (view.mShowMouth && NFaceView.isConfidenceOk(attributes.getMouthCenter().confidence)) {
			canvas.drawCircle(attributes.getMouthCenter().x, attributes.getMouthCenter().y, view.dipToPx(view.mFeaturePointSize / 2), view.mFeaturePointPaint);
		}
	}

	private void drawMouthConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
		if (view.mShowMouth && NFaceView.isConfidenceOk(attributes.getMouthCenter().confidence)) {
			if (view.mShowMouthConfidence) {
				canvas.drawText(String.valueOf(attributes.getMouthCenter().confidence), x, y + view.dipToPx(NFaceView.DEFAULT_MOUTH_CONFIDENCE_SPACE), view.mTextPaint);
			}
		}
	}

	private void drawNose(Canvas canvas, NLAttributes attributes) {
		if (view.mShowNose && NFaceView.isConfidenceOk(attributes.getNoseTip().confidence)) {
			canvas.drawCircle(attributes.getNoseTip().x, attributes.getNoseTip().y, view.dipToPx(view.mFeaturePointSize / 2), view.mFeaturePointPaint);
		}
	}

	private void drawNoseConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
		if (view.mShowNose && NFaceView.isConfidenceOk(attributes.getNoseTip().confidence)) {
			if (view.mShowNoseConfidence) {
				canvas.drawText(String.valueOf(attributes.getNoseTip().confidence), attributes.getNoseTip().x, attributes.getNoseTip().y + view.dipToPx(NFaceView.DEFAULT_NOSE_CONFIDENCE_SPACE),  view.mTextPaint);
			}
		}
	}

	private void drawOwnerId(Canvas canvas, float x, float y) {
		// Face, owner and owner id must all be non-null; the id is offset DEFAULT_FACE_ID_SPACE
		// dip right of and below the given point.
		if (view.mFace != null && view.mFace.getOwner() != null && view.mFace.getOwner().getId() != null) {
			canvas.drawText(view.mFace.getOwner().getId(), x + view.dipToPx(NFaceView.DEFAULT_FACE_ID_SPACE), y + view.dipToPx(NFaceView.DEFAULT_FACE_ID_SPACE), view.mTextPaint);
		}
	}

	@SuppressLint("DefaultLocale")
	private String getAttributesString(NLAttributes attributes) {
		StringBuilder text = new StringBuilder();
		if (attributes != null) {
			// Age values of 254 and above are not shown.
			if (view.mShowAge && attributes.getAge() < 254) {
				text.append(String.format("Age : %d", attributes.getAge()));
			}
			if (view.mShowGender && NFaceView.isConfidenceOk(attributes.getGenderConfidence())) {
				if (text.length() > 0) {
					text.append(System.getProperty("line.separator"));
				}
				text.append(view.toCamelCase(attributes.getGender().toString()));
				if (view.mShowGenderConfidence) text.append("(").append(attributes.getGenderConfidence()).append("%)"); 
			}
			// Only the SMILE expression is ever listed, because isExpressionOk accepts nothing
			// else.
			if (view.mShowExpression && NFaceView.isConfidenceOk(attributes.getExpressionConfidence()) && NFaceView.isExpressionOk(attributes.getExpression())) {
				if (text.length() > 0) {
					text.append(System.getProperty("line.separator"));
				}
				text.append(view.toCamelCase(attributes.getExpression().toString()));
				if (view.isShowExpressionConfidence()) text.append("(").append(attributes.getExpressionConfidence()).append("%)"); 
			}
			if (view.mShowProperties) {
				if (NFaceView.isConfidenceOk(attributes.getGlassesConfidence()) && attributes.getProperties().contains(NLProperty.GLASSES)) {
					if (text.length() > 0) {
						text.append(System.getProperty("line.separator"));
					}
					text.append(view.toCamelCase(NLProperty.GLASSES.toString()));
					if (view.isShowPropertiesConfidence()) text.append("(").append(attributes.getGlassesConfidence()).append("%)"); 
				}
				if (NFaceView.isConfidenceOk(attributes.getMouthOpenConfidence()) && attributes.getProperties().contains(NLProperty.MOUTH_OPEN)) {
					if (text.length() > 0) {
						text.append(System.getProperty("line.separator"));
					}
					text.append(view.toCamelCase(NLProperty.MOUTH_OPEN.toString()));
					if (view.isShowPropertiesConfidence()) text.append("(").append(attributes.getMouthOpenConfidence()).append("%)"); 
				}
				if (NFaceView.isConfidenceOk(attributes.getBlinkConfidence()) && attributes.getProperties().contains(NLProperty.BLINK)) {
					if (text.length() > 0) {
						text.append(System.getProperty("line.separator"));
					}
					text.append(view.toCamelCase(NLProperty.BLINK.toString()));
					if (view.isShowPropertiesConfidence()) text.append("(").append(attributes.getBlinkConfidence()).append("%)");
				}
				if (NFaceView.isConfidenceOk(attributes.getDarkGlassesConfidence()) && attributes.getProperties().contains(NLProperty.DARK_GLASSES)) {
					if (text.length() > 0) {
						text.append(System.getProperty("line.separator"));
					}
					text.append(view.toCamelCase(NLProperty.DARK_GLASSES.toString()));
					if (view.isShowPropertiesConfidence()) text.append("(").append(attributes.getDarkGlassesConfidence()).append("%)"); 
				}
			}
			if (view.mShowEmotions) {
				// Keeps the highest valid emotion confidence. The comparison is strict, so on a
				// tie the emotion checked earlier wins: Neutral 40, Happiness 70 and Surprise 70
				// give Happiness(70%).
				byte confidence = 0;
				byte emotionConfidence = 0;
				String emotion = null;
				if ((emotionConfidence = attributes.getEmotionNeutralConfidence()) !=0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Neutral";
				}
				if ((emotionConfidence = attributes.getEmotionAngerConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Anger";
				}
				if ((emotionConfidence = attributes.getEmotionDisgustConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Disgust";
				}
				if ((emotionConfidence = attributes.getEmotionFearConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Fear";
				}
				if ((emotionConfidence = attributes.getEmotionHappinessConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Happiness";
				}
				if ((emotionConfidence = attributes.getEmotionSadnessConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Sadness";
				}
				if ((emotionConfidence = attributes.getEmotionSurpriseConfidence()) != 0 && NFaceView.isConfidenceOk(emotionConfidence) && emotionConfidence > confidence) {
					confidence = emotionConfidence;
					emotion = "Surprise";
				}
				if (emotion != null) {
					if (text.length() > 0) {
						text.append(System.getProperty("line.separator"));
					}
					text.append(emotion);
					if (view.mShowEmotionsConfidence) {
						text.append("(").append(confidence).append("%)"); 
					}
				}
			}
		}
		String ret = text.toString();
		return ret;
	}

	private void initComponents() {
		// Registers for surface callbacks, so a render thread starts only once the surface exists.
		this.setSurfaceTextureListener(this);
		this.setWillNotDraw(false);
		// The condition starts closed and the semaphore has a single permit; together they let one
		// render thread sleep between posts and keep the availability flag steady during a frame.
		mAttributesWaitingLock = new ConditionVariable();
		mTextureViewAvailabilityLock = new Semaphore(1);
	}

	/**
	 * Stores the collection on the owning NFaceView, then wakes the render thread. Several posts
	 * before it wakes collapse into one frame that shows the latest collection.
	 */
	private void internalPostImage(NFace.ObjectCollection objectCollection) {
		view.mAttributesToRender = objectCollection;
		mAttributesWaitingLock.open();
	}

	private void startRendering(SurfaceTexture surface) {
		try {
			mTextureViewAvailabilityLock.acquire();
			// The flag must be set before the thread starts: its loop tests the flag first and
			// would exit at once if it were still false.
			mAttributesTextureViewAvailable = true;
			mTextureViewAvailabilityLock.release();
			new AttributeRenderThread(this).start();
			// Opens the condition so a first frame is drawn right away, before any post.
			mAttributesWaitingLock.open();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void stopRendering(SurfaceTexture surface) {
		try {
			mTextureViewAvailabilityLock.acquire();
			// The flag is cleared under the permit, so it cannot change during a frame. Opening
			// the condition afterwards wakes the waiting thread, which then sees the flag and
			// exits; without the open it would stay blocked.
			mAttributesTextureViewAvailable = false;
			mTextureViewAvailabilityLock.release();
			mAttributesWaitingLock.open();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		this.startRendering(surface);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		this.stopRendering(surface);
		// Returning true lets the framework release the SurfaceTexture after this callback.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Used by NFaceView.updateAttributes. A null collection makes the next frame only clear the
	 * overlay.
	 */
	public void postAttributes(NFace.ObjectCollection objectCollection) {
		internalPostImage(objectCollection);
	}
}
