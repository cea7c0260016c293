/*
 * Shows an iris image with its inner and outer boundaries drawn over it, using two stacked
 * TextureView children: one receives the image through its surface, and the other, transparent,
 * gets the boundary polygons drawn on a locked canvas. setIris moves the listeners from the old
 * iris to the new one. After that, image property changes trigger updateImage, and changes to the
 * object list or to any object's boundary point lists trigger updateAttributes. updateImage caches
 * the image size and requests a layout when it changes. onLayout then fits the rotated image into
 * the view, sizes both children to it, and builds one matrix for the texture and one for the
 * image-space boundary points. Drawing waits until each child's surface is available, and each
 * child redraws once it is.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;

import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.view.NViewBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class NIrisView extends NViewBase {

    private static final String TAG = "NIrisView";
    private static final boolean DEBUG = false;

    private static final int DEFAULT_INNER_BOUNDARY_WIDTH = 2;

    /**
     * Opaque red in ARGB.
     */
    private static final int DEFAULT_INNER_BOUNDARY_COLOR = 0xffff0000;

    private static final int DEFAULT_OUTER_BOUNDARY_WIDTH = 2;

    /**
     * Opaque green in ARGB.
     */
    private static final int DEFAULT_OUTER_BOUNDARY_COLOR = 0xff00ff00;

    /**
     * Null when no iris is set; every draw path checks it before use.
     */
    protected NIris mIris;

    /**
     * Pixel size of the current image, 0 when there is none; updateImage compares against it to
     * decide on a new layout, and onLayout fits it into the view.
     */
    private int mImageWidth;

    private int mImageHeight;

    private NImageTextureView mImageView;

    private NIrisAttributesView mAttributesView;

    /**
     * Fit factor from the last onLayout, or 1 when the image has zero size.
     */
    private float mScale;

    Paint mInnerBoundaryPaint;
    Paint mOuterBoundaryPaint;
    /**
     * Maps boundary points given in image pixels onto the overlay; it is the identity until the
     * first onLayout replaces it.
     */
    Matrix mAttributeMatrix;

    public NIrisView(Context context) {
        super(context);
        initComponents(context);
    }

    public NIrisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents(context);
    }

    public NIrisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponents(context);
    }

    private void initComponents(Context context) {
        mAttributeMatrix = new Matrix();
        mInnerBoundaryPaint = new Paint();
        mInnerBoundaryPaint.setStyle(Paint.Style.STROKE);
        mInnerBoundaryPaint.setColor(DEFAULT_INNER_BOUNDARY_COLOR);
        // The default widths are in dips and converted to pixels here, while the public setters
        // store their argument as given.
        mInnerBoundaryPaint.setStrokeWidth(dipToPx(DEFAULT_INNER_BOUNDARY_WIDTH));
        mOuterBoundaryPaint = new Paint();
        mOuterBoundaryPaint.setStyle(Paint.Style.STROKE);
        mOuterBoundaryPaint.setColor(DEFAULT_OUTER_BOUNDARY_COLOR);
        mOuterBoundaryPaint.setStrokeWidth(dipToPx(DEFAULT_OUTER_BOUNDARY_WIDTH));

        // The image view is added first and the attributes view second, so the overlay composites
        // above the image; onLayout gives both the same bounds.
        mImageView = new NImageTextureView(context);
        addView(mImageView);
        mAttributesView = new NIrisAttributesView(context);
        // Not opaque, so pixels cleared in the overlay show the image beneath.
        mAttributesView.setOpaque(false);
        addView(mAttributesView);
    }

    /**
     * Every NEAttributes whose boundary point lists currently carry collectionChanged; unsubscribe
     * walks this list rather than the iris's current objects, so it removes exactly the listeners
     * that were added.
     */
    final List<NEAttributes> monitoredAttributes = new ArrayList<NEAttributes>();

    private void subscribeToIrisEvents(NIris iris) {
        if (iris != null) {
            iris.addPropertyChangeListener(irisPropertyChangeListener);
            iris.getObjects().addCollectionChangeListener(objectsCollectionChanged);

            // Hooks the point lists of objects already present at subscribe time; objects added
            // later are hooked by objectsCollectionChanged.
            for (NEAttributes attrs : (NEAttributes[]) iris.getObjects().toArray()) {
                monitoredAttributes.add(attrs);
                attrs.getInnerBoundaryPoints().addCollectionChangeListener(collectionChanged);
                attrs.getOuterBoundaryPoints().addCollectionChangeListener(collectionChanged);
            }
        }
    }

    /**
     * Does nothing on null, so setIris can call it before any iris was ever set.
     */
    private void unsubscribeFromIrisEvents(NIris iris) {
        if (iris != null) {
            iris.removePropertyChangeListener(irisPropertyChangeListener);
            iris.getObjects().removeCollectionChangeListener(objectsCollectionChanged);

            for (NEAttributes attrs : monitoredAttributes) {
                attrs.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
                attrs.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
            }

            monitoredAttributes.clear();
        }
    }

    private final PropertyChangeListener irisPropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the "Image" property leads to updateImage; other property changes are ignored.
            if ("Image".equals(evt.getPropertyName())) {
                updateImage();
            }
        }
    };

    private final NCollectionChangeListener objectsCollectionChanged = new NCollectionChangeListener() {

        @Override
        public void collectionChanged(NCollectionChangeEvent e) {
            // Keeps monitoredAttributes and the point-list listeners in step with the iris object
            // list for ADD, REMOVE and RESET.
            if (e.getAction() == NCollectionChangedAction.ADD) {
                for (NEAttributes attrs : (List<NEAttributes>) e.getNewItems()) {
                    monitoredAttributes.add(attrs);
                    attrs.getInnerBoundaryPoints().addCollectionChangeListener(collectionChanged);
                    attrs.getOuterBoundaryPoints().addCollectionChangeListener(collectionChanged);
                }
            } else if (e.getAction() == NCollectionChangedAction.REMOVE) {
                for (NEAttributes attrs : (List<NEAttributes>) e.getOldItems()) {
                    monitoredAttributes.remove(attrs);
                    attrs.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
                    attrs.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
                }
            } else if (e.getAction() == NCollectionChangedAction.RESET) {
                for (NEAttributes attrs : monitoredAttributes) {
                    attrs.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
                    attrs.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
                }
                monitoredAttributes.clear();
            }
            // The overlay is redrawn after every event, including actions matched by none of the
            // branches.
            updateAttributes();
        }
    };

    /**
     * Shared by every inner and outer point list, so an edit to any single point redraws the whole
     * overlay.
     */
    final NCollectionChangeListener collectionChanged = new NCollectionChangeListener() {

        @Override
        public void collectionChanged(NCollectionChangeEvent e) {
            updateAttributes();
        }
    };

    /**
     * The overlay draws only while its surface is available; otherwise this does nothing.
     */
    final void updateAttributes() {
        mAttributesView.drawAttributes();
    }

    final void updateImage() {
        // With no iris or no image both sizes stay 0, so switching from an image to none also
        // counts as a size change.
        int width = 0;
        int height = 0;
        if (mIris != null && mIris.getImage() != null) {
            width = mIris.getImage().getWidth();
            height = mIris.getImage().getHeight();
        }
        if (width != mImageWidth || height != mImageHeight) {
            mImageWidth = width;
            mImageHeight = height;
            // The layout request is posted to the view's message queue and runs later, not inside
            // this call.
            post(new Runnable() {

                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // The image is sent on every call, even when its size is unchanged; a null image is passed
        // on and the texture view skips it.
        mImageView.drawImage(mIris != null ? mIris.getImage() : null);
    }

    /**
     * Redraws both layers from the current mIris; setIris calls this after the listeners are
     * rewired.
     */
    private void updateView() {
        updateImage();
        updateAttributes();
    }

    public int getInnerBoundaryColor() {
        return mInnerBoundaryPaint.getColor();
    }

    public float getInnerBoundaryWidth() {
        return mInnerBoundaryPaint.getStrokeWidth();
    }

    public NIris getIris() {
        return mIris;
    }

    @Override
    public Matrix getMirrorMatrix() {
        // A new matrix on each call that negates x; onLayout follows it with a translate by the
        // scaled width, so x maps to width minus x inside the child's bounds.
        Matrix mirrorMatrix = new Matrix();
        mirrorMatrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
        return mirrorMatrix;
    }

    public int getOuterBoundaryColor() {
        return mOuterBoundaryPaint.getColor();
    }

    public float getOuterBoundaryWidth() {
        return mOuterBoundaryPaint.getStrokeWidth();
    }

    @Override
    public boolean isFlipY(NImageRotateFlipType transform) {
        // -1 means no transform; bit 4 marks a vertical flip
        return transform.getValue() != -1 && (transform.getValue() & 4) == 4;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without an image, rotation stays 0 and mirroring off, so both matrices reduce to plain
        // scaling.
        int rotation = 0;
        boolean mirror = false;
        if (mIris != null && mIris.getImage() != null) {
            rotation = getRotation(mIris.getImage().getInfo().getTransform());
            mirror = isFlipY(mIris.getImage().getInfo().getTransform());
        }
        RectF viewRect = new RectF(l, t, r, b);

        RectF imageRect = new RectF(0, 0, mImageWidth, mImageHeight);
        RectF rotatedImageRect = new RectF();
        RectF scaledImageRect = new RectF();
        RectF rotatedScaledRect = new RectF();
        Matrix m = new Matrix();
        Matrix am = new Matrix();
        // Example: a 640x480 image rotated 90 degrees about its center maps to a 480x640 box, and
        // in a 1000x1000 view mScale is min(1000/480, 1000/640) = 1.5625.
        m.postRotate(rotation, imageRect.width() / 2, imageRect.height() / 2);
        m.mapRect(rotatedImageRect, imageRect);
        // A zero-size image would divide by zero, so the scale falls back to 1.
        if (imageRect.width() == 0 || imageRect.height() == 0) {
            mScale = 1;
        } else {
            mScale = Math.min(viewRect.width() / rotatedImageRect.width(), viewRect.height() / rotatedImageRect.height());
        }
        m.postScale(mScale, mScale);
        m.mapRect(scaledImageRect, imageRect);
        // All children get the same centered box of the rotated, scaled size; in the example
        // scaledImageRect is 750x1000, giving (125, 0, 875, 1000).
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout((int)(viewRect.width() - scaledImageRect.width()) / 2,
                    (int)(viewRect.height() - scaledImageRect.height()) / 2,
                    (int)(viewRect.width() + scaledImageRect.width()) / 2,
                    (int)(viewRect.height() + scaledImageRect.height()) / 2);
        }

        // The texture content is laid into the child's own bounds, which already have the rotated
        // aspect. It is rotated about their center, shifted back to the origin, then its swapped
        // sides are scaled onto the child's width and height. Example: 750x1000 rotated gives
        // 1000x750, shifted by (125, -125), then scaled by (0.75, 1.333).
        m = new Matrix();
        m.postRotate(rotation, scaledImageRect.width() / 2, scaledImageRect.height() / 2);
        m.mapRect(rotatedScaledRect, scaledImageRect);
        m.postTranslate((rotatedScaledRect.width() - scaledImageRect.width()) / 2, (rotatedScaledRect.height() - scaledImageRect.height()) / 2);
        m.postScale(scaledImageRect.width() / rotatedScaledRect.width(), scaledImageRect.height() / rotatedScaledRect.height());
        // Mirroring is applied last, in child coordinates, after rotation and scaling.
        if (mirror) {
            m.postConcat(getMirrorMatrix());
            m.postTranslate(scaledImageRect.width(), 0);
        }

        // The same steps in image pixel space: rotate about the image center, shift the rotated
        // box to the origin, scale by mScale. For the 640x480 example the shift is (-80, 80), and
        // point (0,0) lands at (480,0), then (750,0).
        am.postRotate(rotation, imageRect.width() / 2, imageRect.height() / 2);
        am.postTranslate((rotatedImageRect.width() - imageRect.width()) / 2, (rotatedImageRect.height() - imageRect.height()) / 2);
        am.postScale(mScale, mScale);
        if (mirror) {
            am.postConcat(getMirrorMatrix());
            am.postTranslate(scaledImageRect.width(), 0);
        }

        mImageView.setTransform(m);

        // Replaced on each layout; drawAttributes reads it, so a redraw after layout uses the new
        // fit.
        mAttributeMatrix = am;
    }

    /**
     * Each setter compares with the paint's current value and redraws the overlay only on a real
     * change.
     */
    public void setInnerBoundaryColor(int innerBoundaryColor) {
        if (getInnerBoundaryColor() != innerBoundaryColor) {
            mInnerBoundaryPaint.setColor(innerBoundaryColor);
            updateAttributes();
        }

    }

    /**
     * Because the canvas is concatenated with the attribute matrix, the stroke width is in image
     * pixels and is scaled by mScale on screen.
     */
    public void setInnerBoundaryWidth(float innerBoundaryWidth) {
        if (innerBoundaryWidth != getInnerBoundaryWidth()) {
            mInnerBoundaryPaint.setStrokeWidth(innerBoundaryWidth);
            updateAttributes();
        }
    }

    /**
     * The old iris is unsubscribed before the field is replaced, since unsubscribe needs it; null
     * is accepted and leaves nothing subscribed.
     */
    public void setIris(NIris iris) {
        unsubscribeFromIrisEvents(mIris);
        mIris = iris;
        subscribeToIrisEvents(mIris);
        updateView();
    }

    public void setOuterBoundaryColor(int outerBoundaryColor) {
        if (getOuterBoundaryColor() != outerBoundaryColor) {
            mOuterBoundaryPaint.setColor(outerBoundaryColor);
            updateAttributes();
        }
    }

    public void setOuterBoundaryWidth(float outerBoundaryWidth) {
        if (outerBoundaryWidth != getOuterBoundaryWidth()) {
            mOuterBoundaryPaint.setStrokeWidth(outerBoundaryWidth);
            updateAttributes();
        }
    }

    /**
     * Holds the image and writes it through a Surface created from its SurfaceTexture.
     */
    class NImageTextureView extends TextureView implements SurfaceTextureListener {
        private static final String TAG = "NImageTextureView";

        private Surface mSurface;

        /**
         * True between the available and destroyed callbacks; only then does drawImage write to
         * the surface.
         */
        private boolean mImageViewAvailable = false;
        private NImage mImage;

        final void drawImage(NImage image) {
            if (mImageViewAvailable) {
                if (image != null) {
                    NIrisView.this.drawImage(mSurface, image);
                }
            } else {
                // While no surface exists, the image is kept here instead of drawn.
                mImage = image;
            }
        }

        private void initComponents() {
            setSurfaceTextureListener(this);
            // Content reaches this view through its surface, not onDraw; its draw pass still
            // composites it.
            setWillNotDraw(false);
        }

        public NImageTextureView(Context context) {
            super(context);
            initComponents();
        }

        public NImageTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initComponents();
        }

        public NImageTextureView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initComponents();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mImageViewAvailable = true;
            mSurface = new Surface(surface);
            // Once the surface exists, the iris's current image is drawn and the pending one is
            // cleared.
            drawImage(mIris != null ? mIris.getImage() : null);
            mImage = null;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mImageViewAvailable = false;
            // Releases the Surface created in onSurfaceTextureAvailable; returning true lets the
            // TextureView release the SurfaceTexture itself.
            mSurface.release();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Transparent overlay that draws the boundary polygons of every iris object.
     */
    class NIrisAttributesView extends TextureView implements SurfaceTextureListener {

        private static final String TAG = "NIrisAttributesView";

        private boolean mAttributesViewAvailable = false;

        final void drawAttributes() {
            // Skips the draw when there is no surface, no iris or no object list;
            // onSurfaceTextureAvailable calls updateAttributes again, so a draw skipped for lack
            // of a surface runs once the surface appears.
            if (mAttributesViewAvailable && mIris != null && mIris.getObjects() != null) {
                Canvas canvas = lockCanvas();
                // Clears the whole buffer to transparent, so earlier polygons vanish and the image
                // shows through.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Maps image-pixel point coordinates onto the displayed image; this also scales
                // stroke widths by mScale.
                canvas.concat(mAttributeMatrix);

                NEAttributes[] attrs = (NEAttributes[]) mIris.getObjects().toArray();
                for (int i = 0; i < attrs.length; i++) {
                    NEAttributes attr = attrs[i];
                    if (attr.isInnerBoundaryAvailable()) {
                        Path path = new Path();
                        // The path starts at the first point, lines to each following point, then
                        // back to the first to close the polygon; four points give four edges.
                        path.moveTo(attr.getInnerBoundaryPoints().get(0).x,
                                attr.getInnerBoundaryPoints().get(0).y);
                        for (int j = 1; j < attr.getInnerBoundaryPoints().size(); j++) {
                            path.lineTo(attr.getInnerBoundaryPoints().get(j).x,
                                attr.getInnerBoundaryPoints().get(j).y);
                        }
                        path.lineTo(attr.getInnerBoundaryPoints().get(0).x,
                                attr.getInnerBoundaryPoints().get(0).y);

                        canvas.drawPath(path, mInnerBoundaryPaint);
                    }
                    if (attr.isOuterBoundaryAvailable()) {
                        Path path = new Path();
                        path.moveTo(attr.getOuterBoundaryPoints().get(0).x,
                                attr.getOuterBoundaryPoints().get(0).y);
                        for (int j = 1; j < attr.getOuterBoundaryPoints().size(); j++) {
                            path.lineTo(attr.getOuterBoundaryPoints().get(j).x,
                                attr.getOuterBoundaryPoints().get(j).y);
                        }
                        path.lineTo(attr.getOuterBoundaryPoints().get(0).x,
                                attr.getOuterBoundaryPoints().get(0).y);

                        canvas.drawPath(path, mOuterBoundaryPaint);
                    }
            	}
                // Posts the frame; each lockCanvas is paired with this call.
                unlockCanvasAndPost(canvas);
            }
        }

        private void initComponents() {
            setSurfaceTextureListener(this);
            setWillNotDraw(false);
        }

        public NIrisAttributesView(Context context) {
            super(context);
            initComponents();
        }

        public NIrisAttributesView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initComponents();
        }

        public NIrisAttributesView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initComponents();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mAttributesViewAvailable = true;
            // Draws now that a surface exists, covering changes that arrived before it did.
            updateAttributes();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Stops further draws until the surface becomes available again.
            mAttributesViewAvailable = false;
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
