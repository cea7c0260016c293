/*
 * Base view group holding the helpers NView relies on: pixel conversion, display rotation to
 * degrees, native drawing of an NImage onto a Surface, and decoding of an NImageRotateFlipType
 * into a rotation and a mirror flag.
 */
package com.pelnenor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.ViewGroup;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

public abstract class NViewBase extends ViewGroup {

	private static final boolean DEBUG = false;

	private static final String TAG = "NViewBase";

	private static final String TEXT_DELIMITER = " ";
	private static final String ENUM_DELIMITER = "_";

	static {
		// NGui.init runs once, when the class is first loaded and before any view of this type is
		// constructed.
		NGui.init();
	}

	public NViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NViewBase(Context context) {
		super(context);
	}

	protected float dipToPx(float sizeDP) {
		// Converts density-independent units to pixels for the current display; 16 at density 2.0
		// gives 32.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP, getResources().getDisplayMetrics());
	}

	protected float dipToPx(int sizeDP) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP, getResources().getDisplayMetrics());
	}

	public int displayRotationToAngle(int displayRotation) {
		int angle;
		switch (displayRotation) {
			case Surface.ROTATION_0:
				angle = 0;
				break;
			case Surface.ROTATION_90:
				angle = 90;
				break;
			case Surface.ROTATION_180:
				angle = 180;
				break;
			case Surface.ROTATION_270:
				angle = 270;
				break;
			default:
				// Only the four Surface rotation constants are accepted; any other value throws.
				throw new AssertionError("Not recognised display rotation");
		}
		return angle;
	}

	static native int drawImage(Object surface, long image);

	public void drawImage(Surface surface, NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// Rejects a null image before the native call. The native routine receives the raw address
		// of the image handle as a long.
		NResult.check(drawImage(surface, Pointer.nativeValue(image.getHandle().getPointer())));
	}

	public Matrix getMirrorMatrix() {
		Matrix matrix = new Matrix();
		// Negates x and leaves y unchanged, which mirrors content across the vertical axis.
		float[] values = {
			-1, 0, 0,
			0, 1, 0,
			0, 0, 1,
		};
		matrix.setValues(values);
		return matrix;
	}

	protected int getRotation(NImageRotateFlipType rotation) {
		// The low two bits give quarter turns and bit 0x4 marks the flip. A value of 5 gives 90
		// degrees and makes isFlipY true, while null or -1 gives 0 and no flip.
		return rotation != null && rotation.getValue() != -1 ? (rotation.getValue() & 0x3) * 90  : 0;
	}

	public boolean isFlipY(NImageRotateFlipType rotation) {
		return rotation != null && rotation.getValue() != -1 ? (rotation.getValue() & 0x4) == 0x4 : false;
	}

	public String toCamelCase(String enumString) {
		String result = enumString;
		if (enumString == null) {
			result = null;
		} else if (enumString.isEmpty()) {
			result = "";
		} else {
			// Turns underscores into spaces and keeps only the first character upper case, so
			// "FRONT_FACE" becomes "Front face".
			String tmp = enumString.replace(ENUM_DELIMITER, TEXT_DELIMITER);
			result = tmp.substring(0, 1).toUpperCase() + tmp.substring(1).toLowerCase();
		}
		return result;
	}
}
