/*
 * Hosts NFaceView's image layer as a TextureView whose surface is painted by an ImageRenderThread.
 * When the surface appears, it applies NFaceView's saved transform, wraps the SurfaceTexture in
 * mSurface and starts the thread. postImage swaps the image held on NFaceView and opens
 * mImageWaitingLock to request a frame. On destruction it clears the availability flag under
 * mNImageTextureViewAvailabilityLock, wakes the thread so it exits, and releases mSurface.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.pelnenor.images.NImage;

import java.util.concurrent.Semaphore;

class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	static final String TAG = "NImageTextureView";

	Semaphore mNImageTextureViewAvailabilityLock;

	final NFaceView view;

	ConditionVariable mImageWaitingLock;

	boolean mNImageTextureViewAvailable = false;

	/**
	 * Created from the SurfaceTexture in startRendering and released in stopRendering;
	 * ImageRenderThread passes it to drawImage.
	 */
	Surface mSurface;

	public NImageTextureView(NFaceView view, Context context) {
		super(context);
		this.view = view;
		this.initComponents();
	}

	public NImageTextureView(NFaceView view, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.view = view; 
		this.initComponents();
	}

	public NImageTextureView(NFaceView view, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.view = view;
		this.initComponents();
	}

	private void initComponents() {
		this.setSurfaceTextureListener(this);
		this.setWillNotDraw(false);
		mImageWaitingLock = new ConditionVariable();
		mNImageTextureViewAvailabilityLock = new Semaphore(1);
	}

	private void internalPostImage() {
		this.mImageWaitingLock.open();
	}

	private void startRendering(SurfaceTexture surface) {
		try {
			mNImageTextureViewAvailabilityLock.acquire();
			// Set before the thread starts, because the thread's loop tests this flag first.
			mNImageTextureViewAvailable = true;
			mNImageTextureViewAvailabilityLock.release();

			mSurface = new Surface(surface);
			new ImageRenderThread(this).start();
			mImageWaitingLock.open();

		} catch (InterruptedException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	private void stopRendering(SurfaceTexture surface) {
		try {
			mNImageTextureViewAvailabilityLock.acquire();
			mNImageTextureViewAvailable = false;
			mNImageTextureViewAvailabilityLock.release();
			// Wakes a waiting render thread so it sees the cleared flag and leaves its loop,
			// before the Surface is released.
			mImageWaitingLock.open();
			mSurface.release();
		} catch (InterruptedException e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) { 
		// onLayout may have run before this surface existed; applying its saved transform here
		// orients the first frames.
		if (this.view.mImageTransformationMatrix != null) {
			setTransform(this.view.mImageTransformationMatrix);
		}
		this.startRendering(surface);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		this.stopRendering(surface);
		// Resetting mRotation makes the next updateImage with a non-zero rotation register a
		// change and request a layout.
		this.view.mRotation = 0;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public void postImage(NImage image) {
		// Disposes the image being replaced; each posted image belongs to the view until the next
		// post.
		if (this.view.mImageToRender != null) this.view.mImageToRender.dispose();
		this.view.mImageToRender = image;
		this.internalPostImage();
	}
}
