/*
 * Runs the loop that paints the current image onto an NImageTextureView surface each time the view
 * is signalled. It waits on mImageWaitingLock, closes it, and holds
 * mNImageTextureViewAvailabilityLock for the frame. It exits once it wakes and finds
 * mNImageTextureViewAvailable false.
 */
package com.pelnenor.biometrics.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

class ImageRenderThread extends Thread {

	final NImageTextureView imageView;

	ImageRenderThread(NImageTextureView imageView) {
		super();
		this.imageView = imageView;
	}

	@Override 
	public void run() {
		while (this.imageView.mNImageTextureViewAvailable) {
			this.imageView.mImageWaitingLock.block();
			this.imageView.mImageWaitingLock.close(); 
			try {
				this.imageView.mNImageTextureViewAvailabilityLock.acquire();
				if (this.imageView.mNImageTextureViewAvailable) {
					// A null image, as posted when the face has none, makes the frame clear the
					// surface to transparent instead.
					if (imageView.view.mImageToRender != null) {
						this.imageView.view.drawImage(this.imageView.mSurface, this.imageView.view.mImageToRender);
					} else {
						Canvas c = this.imageView.lockCanvas();
						if (c != null) {
							c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							this.imageView.unlockCanvasAndPost(c);
						}
					}
					this.imageView.mNImageTextureViewAvailabilityLock.release();
				} else {
					this.imageView.mNImageTextureViewAvailabilityLock.release();
					break;
				}
			} catch (InterruptedException e) {
				Log.e(NImageTextureView.TAG, e.toString(), e);
				this.imageView.mNImageTextureViewAvailabilityLock.release();
				break;
			} 
		}
	}
}
