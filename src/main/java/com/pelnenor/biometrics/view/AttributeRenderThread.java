/*
 * Runs the loop that paints face overlays onto an NFaceAttributesView surface, one frame each time
 * the view is signalled. The thread waits on mAttributesWaitingLock and holds
 * mTextureViewAvailabilityLock for the whole frame. It clears the canvas, then for each
 * NLAttributes in the owning NFaceView's mAttributesToRender it draws points and text through
 * mAttributeMatrix, and the liveness prompt in view pixels. It exits when it wakes and finds
 * mAttributesTextureViewAvailable false, which stopRendering arranges.
 */
package com.pelnenor.biometrics.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import com.pelnenor.biometrics.NLAttributes;

class AttributeRenderThread extends Thread {

	final NFaceAttributesView attributesView;

	AttributeRenderThread(NFaceAttributesView attributesView) {
		super();
		this.attributesView = attributesView;
	}

	@Override
	public void run() {
		while (attributesView.mAttributesTextureViewAvailable) {
			// Waits for a post, start or stop to open the condition, then closes it so the next
			// pass waits again. A post that arrives while a frame is being drawn reopens it, so
			// that change still gets a frame.
			attributesView.mAttributesWaitingLock.block();
			attributesView.mAttributesWaitingLock.close();
			try {
				// The permit is held until the frame is posted, so stopRendering, which takes the
				// same permit to clear the flag, cannot change it mid-frame.
				attributesView.mTextureViewAvailabilityLock.acquire();
				if (attributesView.mAttributesTextureViewAvailable) {
					Canvas canvas = attributesView.lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						if (attributesView.view.mAttributesToRender != null && attributesView.view.mAttributesToRender.size() > 0) {
							boolean rotateText = attributesView.view.isFlipY(attributesView.view.mImageRotateFlipType);
							Matrix mirrorMatrix = new Matrix(attributesView.view.getMirrorMatrix());
							mirrorMatrix.postTranslate(attributesView.getWidth(), 0);
							NLAttributes[] faceAttributes = (NLAttributes[]) attributesView.view.mAttributesToRender.toArray();
							for (int i = 0; i < faceAttributes.length; i++) {
								// Taken at the start of each face and restored at its end, so
								// every face starts from the unscaled canvas.
								int save = canvas.save();
								canvas.concat(attributesView.view.mAttributeMatrix);
								NLAttributes attributes = faceAttributes[i];
								// draw rotation
								Rect boundingRect = attributes.getBoundingRect();
								Matrix rotation = new Matrix();
								// The pivot is the box centre, (left*2 + width)/2 = left +
								// width/2; for example, left 100 and width 60 give 130.
								rotation.postRotate((float)attributes.getRoll(), (boundingRect.left * 2 + boundingRect.width()) / 2f, (boundingRect.top * 2 + boundingRect.height()) / 2f);
								attributesView.drawAttributePoints(canvas, attributes, rotation);
								if (rotateText) {

									canvas.concat(mirrorMatrix);
									canvas.translate(attributesView.getWidth() - (boundingRect.right + boundingRect.left) , 0);
									rotation.reset();
									// The mirror reverses the turn direction, so the text uses the
									// opposite roll: 30 becomes 330, 0 stays 0, and -30 becomes
									// 30.
									float roll = (float)(360 - attributes.getRoll()) % 360;
									rotation.postRotate(roll, (boundingRect.left * 2 + boundingRect.width()) / 2f, (boundingRect.top * 2 + boundingRect.height()) / 2f);
								}
								attributesView.drawAttributeText(canvas, attributes, rotation);
								canvas.restoreToCount(save);
								// This is drawn after the restore, so the liveness prompt is laid
								// out in view pixels rather than through mAttributeMatrix.
								attributesView.drawLivenessComponent(canvas, attributes);
							}
						}
						attributesView.unlockCanvasAndPost(canvas);
					}
					attributesView.mTextureViewAvailabilityLock.release();
				} else {
					attributesView.mTextureViewAvailabilityLock.release();
					break;
				}
			} catch (InterruptedException e) {
				Log.e(NFaceAttributesView.TAG, e.getMessage(), e);
				attributesView.mTextureViewAvailabilityLock.release();
				break;
			}
		}
	}
}
