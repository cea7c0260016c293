/*
 * Draws a friction ridge's image, a tinted copy of its processed image and, over the features
 * drawn by NFingerViewBase, each object's rotated bounding box with its pattern class and NFIQ
 * quality as text or stars. setFinger moves listeners from the old finger to the new one. It also
 * picks the first object's template as the record that the native getters read. fingerObjectsCCL
 * keeps monitoredAttributes and the attributesPCL subscriptions in step with the finger's object
 * collection. attributesPCL and fingerPCL refresh the record, images and attributes as they
 * change. The set methods write edited cores, deltas and minutiae back into that record.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFCore;
import com.pelnenor.biometrics.NFDelta;
import com.pelnenor.biometrics.NFDoubleCore;
import com.pelnenor.biometrics.NFIQQuality;
import com.pelnenor.biometrics.NFMinutia;
import com.pelnenor.biometrics.NFMinutiaNeighbor;
import com.pelnenor.biometrics.NFMinutiaType;
import com.pelnenor.biometrics.NFPatternClass;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFrictionRidge;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImages;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.images.NRGB;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NFingerView extends NFingerViewBase<NFMinutia, NFCore, NFDelta, NFMinutiaNeighbor> {

	/**
	 * Chooses how NFIQ quality is shown in paintQualityAndPatternClass: NONE hides it, TEXT adds a
	 * text line and STARS draws five stars.
	 */
	public enum QualityVisualStyle {
		NONE,
		TEXT,
		STARS;
	}

	private static final boolean DEBUG = false;
	private static final String TAG = "NFingerView";

	/**
	 * Current finger that carries fingerPCL and fingerObjectsCCL; setFinger replaces it and moves
	 * the subscriptions.
	 */
	NFrictionRidge mFinger;
	/**
	 * Template that feeds the native getters and the set methods; while null those getters return
	 * empty lists, size 0 and resolution 500.
	 */
	private NFRecord mRecord;
	private int mBoundingRectColor = Color.RED;
	private int mTextSize = 15;
	private boolean showPatternClassConfidence = true;
	private QualityVisualStyle qualityStyle = QualityVisualStyle.STARS;
	/**
	 * Each NFAttributes that currently has attributesPCL attached, kept so the listener can be
	 * detached on reset, removal or a change of finger.
	 */
	private final List<NFAttributes> monitoredAttributes = new ArrayList<NFAttributes>();

	public NFingerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NFingerView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public NFingerView(Context context) {
		super(context);
	}

	/**
	 * Base tint for the result image; each channel is lowered by 25 and floored at 0 in
	 * createResultImage.
	 */
	private int resultImageColor = Color.GREEN;

	/**
	 * An "Image" change copies the finger's image, while a "ProcessedImage" change rebuilds the
	 * tinted result image; both then call updateImage.
	 */
	private final PropertyChangeListener fingerPCL = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if ("Image".equals(event.getPropertyName())) {
				setImage(mFinger.getImage());
				updateImage();
			} else if ("ProcessedImage".equals(event.getPropertyName())) {
				setResultImage(createResultImage(mFinger));
				updateImage();
			}
		}
	};

	/**
	 * A template change makes the source attributes' template the shown record; geometry, pattern
	 * class and quality changes only refresh the attributes.
	 */
	final PropertyChangeListener attributesPCL = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if ("Template".equals(event.getPropertyName())) {
				setRecord(((NFAttributes) event.getSource()).getTemplate());
				updateAttributes();
			} else if ("BoundingRect".equals(event.getPropertyName()) 
					|| "Rotation".equals(event.getPropertyName())) {
				updateAttributes();
			} else if ("PatternClass".equals(event.getPropertyName())
					|| "PatternClassConfidence".equals(event.getPropertyName())
					|| "NfiqQuality".equals(event.getPropertyName())) {
				updateAttributes();
			}
		}
	};

	private final NCollectionChangeListener fingerObjectsCCL = new NCollectionChangeListener() {

		@Override
		public void collectionChanged(NCollectionChangeEvent event) {
			// On reset every monitored object loses attributesPCL and the record is cleared,
			// because none of the old objects remain.
			if (event.getAction() == NCollectionChangedAction.RESET) {
				for (NFAttributes attributes : getMonitoredAttributes()) {
					attributes.removePropertyChangeListener(attributesPCL);
				}
				getMonitoredAttributes().clear();
				setRecord(null);
			} else if (event.getAction() == NCollectionChangedAction.ADD) {
				// Only the first added item's template is used, and only when no record is shown
				// yet, so an existing record survives later additions.
				if (getRecord() == null) {
					setRecord(((NFAttributes) event.getNewItems().get(0)).getTemplate());
				}
				// The double cast through raw List reads the event items as NFAttributes; any
				// other element type fails with ClassCastException inside the loop.
				for (NFAttributes item : (List<NFAttributes>) (List) event.getNewItems()) {
					getMonitoredAttributes().add(item);
					item.addPropertyChangeListener(attributesPCL);
				}
			} else if (event.getAction() == NCollectionChangedAction.REMOVE) {
				for (NFAttributes item : (List<NFAttributes>) (List) event.getOldItems()) {
					getMonitoredAttributes().remove(item);
					item.removePropertyChangeListener(attributesPCL);
				}
				// The record is cleared on every removal, whichever item left.
				setRecord(null);
			}
		}
	};

	/**
	 * Wraps the processed image as 8-bit grayscale and passes a darkened tint and white as the two
	 * colors; with Color.GREEN the tint is (0, 230, 0). Returns null when the finger or its
	 * processed image is null.
	 */
	final NImage createResultImage(NFrictionRidge finger) {
		return finger != null && finger.getProcessedImage() != null
				? NImages.getGrayscaleColorWrapper(NImage.fromImage(NPixelFormat.GRAYSCALE_8U,
				finger.getProcessedImage().getStride(), finger.getProcessedImage()),
				new NRGB(Math.max(Color.red(resultImageColor) - 25, 0),
				Math.max(Color.green(resultImageColor) - 25, 0),
				Math.max(Color.blue(resultImageColor) - 25, 0)), new NRGB(255, 255, 255))
				: null;
	}

	/**
	 * Empty unless the class is known and confidence lies in 1..100, so a confidence of 0 gives no
	 * text at all.
	 */
	private String getAttributesPatternClassString(NFAttributes attributes) {
		StringBuilder sb = new StringBuilder();
		if (attributes.getPatternClass() != NFPatternClass.UNKNOWN
				&& attributes.getPatternClassConfidence() > 0
				&& attributes.getPatternClassConfidence() <= 100) {
			sb.append(String.format("Pattern class: %s", attributes.getPatternClass()));
			if (showPatternClassConfidence) {
				sb.append(String.format(" (%s)", attributes.getPatternClassConfidence()));
			}
		}
		return sb.toString();
	}

	private String getAttributesQualityString(NFAttributes attributes) {
		return attributes.getNFIQQuality() != NFIQQuality.UNKNOWN
				? String.format("Nfiq Quality: %s", attributes.getNFIQQuality()) : "";
	}

	/**
	 * Quality text is added only in TEXT style, and a line separator only when that text is
	 * non-empty, which puts the pattern class on its own line.
	 */
	private String getAttributesString(NFAttributes attributes) {
		StringBuilder sb = new StringBuilder();
		if (qualityStyle == QualityVisualStyle.TEXT) {
			sb.append(getAttributesQualityString(attributes));
		}
		if (!sb.toString().isEmpty()) {
			sb.append(System.getProperty("line.separator"));
		}
		sb.append(getAttributesPatternClassString(attributes));
		return sb.toString();
	}

	/**
	 * Builds a five-pointed star outline spanning x 0..300 and y 16..301, with three close points
	 * at each tip and notch. paintQualityAndPatternClass scales it to fit using the bounds it
	 * computes from this path.
	 */
	private Path getStarPath() {
		Path path = new Path();
		path.moveTo(150, 16);
		path.lineTo(150, 16);
		path.lineTo(160, 16);

		path.lineTo(187, 102);
		path.lineTo(195, 108);
		path.lineTo(203, 114);

		path.lineTo(293, 113);
		path.lineTo(296, 122);
		path.lineTo(300, 132);

		path.lineTo(226, 184);
		path.lineTo(223, 194);
		path.lineTo(220, 204);

		path.lineTo(249, 289);
		path.lineTo(240, 295);
		path.lineTo(232, 301);

		path.lineTo(160, 247);
		path.lineTo(150, 247);
		path.lineTo(139, 247);

		path.lineTo(67, 301);
		path.lineTo(59, 295);
		path.lineTo(51, 289);

		path.lineTo(80, 204);
		path.lineTo(76, 194);
		path.lineTo(73, 184);

		path.lineTo(0, 132);
		path.lineTo(3, 122);
		path.lineTo(6, 113);

		path.lineTo(96, 114);
		path.lineTo(104, 108);
		path.lineTo(113, 102);

		path.lineTo(139, 16);
		path.lineTo(150, 16);

		return path;
	}

	/**
	 * The text is anchored to the bottom-left of boundingRect; free keeps its height so the stars
	 * sit directly above it. A null attributes draws nothing.
	 */
	private void paintQualityAndPatternClass(Canvas canvas, NFAttributes attributes, Rect boundingRect) {
		if (attributes == null)
			return;
		int free = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(getAttributesString(attributes));
		if (!sb.toString().isEmpty()) {
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(mTextSize);
			// Saving and restoring to this count undoes the translate, so later drawing keeps the
			// caller's transform.
			int checkpoint = canvas.save();
			// The int cast truncates the desired width, and the extra pixel keeps a line that fits
			// exactly from wrapping.
			StaticLayout layout = new StaticLayout(sb.toString(), textPaint,
					(int) StaticLayout.getDesiredWidth(sb.toString(), textPaint) + 1,
					Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			free = layout.getHeight();
			canvas.translate(boundingRect.left, boundingRect.bottom - free);
			layout.draw(canvas);
			canvas.restoreToCount(checkpoint);
		}
		NFIQQuality nfiqQuality = attributes.getNFIQQuality();
		if (qualityStyle == QualityVisualStyle.STARS
				&& nfiqQuality != NFIQQuality.UNKNOWN) {
			// Stars with index i + 1 <= darkNum get the yellow-orange shader and the rest get
			// gray. A quality value of 2 gives darkNum 4: four colored stars and one gray.
			int darkNum = 6 - nfiqQuality.getValue();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			int checkpoint = canvas.save();
			Path path = getStarPath();
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			// The smaller of a height fit and a width factor wins. Width 210 gives w/2 - 5 = 100
			// (integer division), so min(100 / 5, 20) / 100 = 0.2. Height 200 with free 0 gives
			// 195 / 285 ≈ 0.68, so scale is 0.2.
			float scale = Math.min((boundingRect.height() - free - 5) / bounds.height(), Math.min(
					(boundingRect.width() / 2 - 5) / 5.0f, 20.0f) / (boundingRect.width() / 2 - 5));
			// Puts the stars 5 pixels in from the left edge, with their bottom edge at the top of
			// the text block.
			canvas.translate(boundingRect.left + 5,
					boundingRect.bottom - free - bounds.height() * scale);
			canvas.scale(scale, scale);
			// Gradient centers and radii use path coordinates, because the shader is applied after
			// the canvas has been scaled.
			Shader starShader = new RadialGradient(bounds.width() / 2, bounds.height() / 2,
					bounds.width() / 2, 0xffffff00, Color.parseColor("#FFBB33"), Shader.TileMode.CLAMP);
			Shader darkStarShader = new RadialGradient(bounds.width() / 2, bounds.height() / 2,
					bounds.width() / 2, 0xffffffff, 0xff888888, Shader.TileMode.CLAMP);
			for (int i = 0; i < 5; ++i) {
				if (i + 1 > darkNum) {
					paint.setShader(darkStarShader);
				} else {
					paint.setShader(starShader);
				}
				// Each later star shifts by the unscaled path width, so the five stars sit edge to
				// edge.
				if (i > 0) {
					canvas.translate(bounds.width(), 0);
				}
				canvas.drawPath(path, paint);
			}
			canvas.restoreToCount(checkpoint);
		}
	}

	/**
	 * A null finger leaves the current image and result image as they were.
	 */
	private void setImages(NFrictionRidge finger) {
		if (finger != null) {
			setImage(finger.getImage());
			setResultImage(createResultImage(finger));
		}
	}

	/**
	 * Attaches fingerPCL, the collection listener and attributesPCL on every existing object,
	 * recording each object in monitoredAttributes so it can be detached later.
	 */
	private void subscribeToFingerEvents(NFrictionRidge finger) {
		if (finger != null) {
			finger.addPropertyChangeListener(fingerPCL);
			finger.getObjects().addCollectionChangeListener(fingerObjectsCCL);
			for (NFAttributes attributes : (NFAttributes[]) finger.getObjects().toArray()) {
				monitoredAttributes.add(attributes);
				attributes.addPropertyChangeListener(attributesPCL);
			}
		}
	}

	/**
	 * Reverses subscribeToFingerEvents; with a null finger nothing is detached and
	 * monitoredAttributes is left untouched.
	 */
	private void unsubscribeFromFingerEvents(NFrictionRidge finger) {
		if (finger != null) {
			finger.removePropertyChangeListener(fingerPCL);
			finger.getObjects().removeCollectionChangeListener(fingerObjectsCCL);
			for (NFAttributes attributes : monitoredAttributes) {
				attributes.removePropertyChangeListener(attributesPCL);
			}
			monitoredAttributes.clear();
		}
	}

	/**
	 * Masking keeps the low 8 bits of the ridge count as 0..255, so -1 becomes 255.
	 */
	@Override
	protected MinutiaNeighbor[] convertMinutiaNeighbors(NFMinutiaNeighbor[] neighbors) {
		MinutiaNeighbor[] result = new NFingerViewBase.MinutiaNeighbor[neighbors.length];
		int i = 0;
		for (NFMinutiaNeighbor neighbor : neighbors) {
			result[i++] = new NFingerViewBase.MinutiaNeighbor(neighbor.index, neighbor.ridgeCount & 0xFF);
		}
		return result;
	}

	@Override
	protected MinutiaNeighbor convertMinutiaeNeighbor(NFMinutiaNeighbor minutiaNeighbor) {
		return new MinutiaNeighbor(minutiaNeighbor.index, minutiaNeighbor.ridgeCount & 0xFF);
	}

	@Override
	protected Core convertToCore(NFCore other) {
		// Both the converted angle from getAngle and the raw angle field are passed, so edits can
		// keep the raw form.
		return new Core(other.x, other.y, other.getAngle(), other.angle);
	}

	@Override
	protected Delta convertToDelta(NFDelta other) {
		return new Delta(other.x, other.y, other.getAngle1(), other.getAngle2(), other.getAngle3(),
				other.angle1, other.angle2, other.angle3);
	}

	@Override
	protected Minutia convertToMinutia(NFMinutia other) {
		// The bifurcation flag is true only for BIFURCATION; every other minutia type is passed as
		// false.
		return new Minutia(other.x, other.y, other.getAngle(), other.angle, NFMinutiaType.BIFURCATION.equals(other.type));
	}

	/**
	 * Scales record coordinates by the resolution fields over 500 and truncates them to int, so x
	 * = 100 at resolution 250 gives 50. Draws a radius-15 stroked circle in the singular point
	 * color.
	 */
	protected void drawDoubleCore(NFDoubleCore doublecore, Canvas canvas) {
		final float DoubleCore_Size = 15.0f;

		float x = (int) (doublecore.x * mImageHorizontalResolution / 500.0f);
		float y = (int) (doublecore.y * mImageVerticalResolution / 500.0f);
		int radius = Math.round(DoubleCore_Size);
		Paint paint = new Paint();
		paint.setStrokeWidth(4.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getSingularPointColor());
		canvas.drawCircle(Math.round(x), Math.round(y), radius, paint);
	}

	@Override
	protected void drawFeatures(Canvas canvas) {
		// The base features are drawn first, so double cores, boxes and labels appear on top of
		// them.
		super.drawFeatures(canvas);
		if (mRecord != null) {
			List<NFDoubleCore> doubleCores = getNativeDoubleCores();
			if (doubleCores != null && isShowSingularPoints()) {
				for (int i = 0, len = doubleCores.size(); i < len; ++i) {
					drawDoubleCore(doubleCores.get(i), canvas);
				}
			}
		}
		if (mFinger != null) {
			boolean flag = false;
			NFAttributes[] attrs = mFinger.getObjects().toArray(new NFAttributes[mFinger.getObjects().size()]);
			for (int i = 0, len = attrs.length; i < len; ++i) {
				Rect boundingRect = attrs[i].getBoundingRect();
				float theta = attrs[i].getRotation();
				// Objects with a zero-width or zero-height box are skipped and do not set flag.
				if (boundingRect.width() != 0 && boundingRect.height() != 0) {
					int checkpoint = canvas.save();
					// Rotates by 90 - rotation about the box center, so a rotation of 90 draws the
					// box unrotated and 0 turns it a quarter turn.
					canvas.rotate(90 - theta, boundingRect.centerX(), boundingRect.centerY());
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(mBoundingRectColor);
					canvas.drawRect(boundingRect, paint);
					paintQualityAndPatternClass(canvas, attrs[i], boundingRect);
					canvas.restoreToCount(checkpoint);
					flag = true;
				}
			}
			// When no box was drawn and there is exactly one object, its labels use the whole clip
			// area as the rectangle.
			if (!flag && attrs.length == 1) {
				paintQualityAndPatternClass(canvas, attrs[0], new Rect(
						0,
						0,
						canvas.getClipBounds().width(),
						canvas.getClipBounds().height()));
			}
		}
	}

	public NFrictionRidge getFinger() {
		return mFinger;
	}

	/**
	 * Returns the live list, so the collection listener's adds and clears change this view's state
	 * directly.
	 */
	protected final List<NFAttributes> getMonitoredAttributes() {
		return monitoredAttributes;
	}

	@Override
	protected List<NFCore> getNativeCores() {
		return mRecord == null ? Collections.<NFCore> emptyList() : mRecord.getCores();
	}

	@Override
	protected List<NFDelta> getNativeDeltas() {
		return mRecord == null ? Collections.<NFDelta> emptyList() : mRecord.getDeltas();
	}

	protected List<NFDoubleCore> getNativeDoubleCores() {
		return mRecord == null ? Collections.<NFDoubleCore> emptyList() : mRecord.getDoubleCores();
	}

	@Override
	protected int getNativeHeight() {
		return mRecord == null ? 0 : (int) mRecord.getHeight();
	}

	@Override
	protected int getNativeHorzResolution() {
		// With no record a resolution of 500 is reported, matching the divisor drawDoubleCore
		// uses.
		return mRecord == null ? 500 : (int) mRecord.getHorzResolution();
	}

	@Override
	protected List<NFMinutia> getNativeMinutiae() {
		return mRecord == null ? Collections.<NFMinutia> emptyList() : mRecord.getMinutiae();
	}

	@Override
	protected List<NFMinutiaNeighbor[]> getNativeMinutiaeNeighbours() {
		return mRecord == null ? Collections.<NFMinutiaNeighbor[]> emptyList() : mRecord.getMinutiaeNeighbors();
	}

	@Override
	protected int getNativeVertResolution() {
		return mRecord == null ? 500 : (int) mRecord.getVertResolution();
	}

	@Override
	protected int getNativeWidth() {
		return mRecord == null ? 0 : (int) mRecord.getWidth();
	}

	public NFRecord getRecord() {
		return mRecord;
	}

	@Override
	protected void setCore(int index, Core core) {
		// Needs a non-null record, or this line throws NullPointerException. The core is fetched,
		// updated and stored back at the same index; x and y are narrowed to short, so values
		// outside that range wrap.
		NFCore nc = mRecord.getCores().get(index);
		nc.angle = core.getRawAngle();
		nc.setAngle(core.getAngle());
		nc.x = (short) core.getX();
		nc.y = (short) core.getY();
		mRecord.getCores().set(index, nc);
	}

	@Override
	protected void setDelta(int index, Delta delta) {
		NFDelta nd = mRecord.getDeltas().get(index);
		nd.x = (short) delta.getX();
		nd.y = (short) delta.getY();
		// Raw angles are set before the converted angles, in the same order setCore uses.
		nd.angle1 = delta.getRawAngle1();
		nd.angle2 = delta.getRawAngle2();
		nd.angle3 = delta.getRawAngle3();
		nd.setAngle1(delta.getAngle1());
		nd.setAngle2(delta.getAngle2());
		nd.setAngle3(delta.getAngle3());
		mRecord.getDeltas().set(index, nd);
	}

	public void setFinger(NFrictionRidge finger) {
		// The old finger must be unsubscribed before mFinger is replaced, otherwise its listeners
		// would stay attached and keep updating this view.
		unsubscribeFromFingerEvents(mFinger);
		mFinger = finger;
		subscribeToFingerEvents(mFinger);
		if (mFinger != null && !mFinger.getObjects().isEmpty()) {
			// default record
			mRecord = mFinger.getObjects().get(0).getTemplate();
		} else {
			mRecord = null;
		}
		// A null finger leaves the previous images in place, because setImages does nothing for
		// null.
		setImages(mFinger);
		updateView();
	}

	@Override
	protected void setMinutia(int index, Minutia minutia) {
		NFMinutia nm = mRecord.getMinutiae().get(index);
		nm.x = (short) minutia.getX();
		nm.y = (short) minutia.getY();
		// The raw angle is narrowed to a byte, so only its low 8 bits are stored.
		nm.angle = (byte) minutia.getRawAngle();
		nm.setAngle(minutia.getAngle());
		mRecord.getMinutiae().set(index, nm);
	}

	public void setRecord(NFRecord record) {
		// Only assigns the record; the listeners that call it follow with updateAttributes to
		// redraw.
		mRecord = record;
	}

	/**
	 * Synchronized on the view; refreshes the image before the attributes.
	 */
	synchronized protected void updateView() {
		updateImage();
		updateAttributes();
	}
}
