package com.pelnenor.images.processing;

import com.pelnenor.geometry.NGeometry;
import com.pelnenor.geometry.NInterpolationMode;
import com.pelnenor.graphics.Size;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Provides methods for applying different effects to images like brightness
 * adjustment, scaling, etc.
 */
public final class NGIP {
	static {
		// Binds every native method below to the media processing library. This runs during class
		// initialization, before any public method can call into native code.
		Native.register(NGIP.class, NMediaProc.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NgipTypeOf(phObject);
			}
		}, NGIP.class, NImage.class, NGeometry.class);
	}

	/**
	 * The class has only static members, and this private constructor keeps it from being
	 * instantiated.
	 */
	private NGIP() {
		//suppress default constructor for noninstantiability
	}

	/**
	 * Each native call returns a result code. The ph* and p* parameters are out-slots that the
	 * call fills, and they are read only after the code has been checked.
	 */
	private static native int NgipAdjustBrightnessContrast(HNObject hSrc, double brightness, double contrast,
			HNObjectByReference phTarget);

	private static native int NgipAdjustBrightnessContrastSame(HNObject hSrc, double brightness, double contrast);

	private static native int NgipAdjustBrightnessContrastDst(HNObject hSrc, HNObject hDst, double brightness, double contrast);

	private static native int NgipApplyMaskToSpectrum(HNObject hReal, HNObject hImaginary, HNObject hMask);

	private static native int NgipCreateMagnitudeFromSpectrum(HNObject hReal, HNObject hImaginary, HNObjectByReference phMagnitude);

	private static native int NgipFFT(HNObject hSrc, HNObjectByReference phReal, HNObjectByReference phImaginary);

	private static native int NgipFFTGetOptimalSize(HNObject hSrc, IntByReference pOptimalWidth, IntByReference pOptimalHeight);

	private static native int NgipIFFT(HNObject hReal, HNObject hImaginary, HNObjectByReference phTarget);

	private static native int NgipInvert(HNObject hSrc, HNObjectByReference phTarget);

	private static native int NgipInvertDst(HNObject hSrc, HNObject hDst);

	private static native int NgipInvertSame(HNObject hSrc);

	private static native int NgipScale(HNObject hSrc, int x, int y, int width, int height, int targetWidth, int targetHeight, int mode,
			HNObjectByReference phTarget);

	private static native int NgipScaleDst(HNObject hSrc, int x, int y, int width, int height, HNObject hDst, int targetX, int targetY,
			int targetWidth, int targetHeight, int mode);

	private static native int NgipRotatedCopy(HNObject hSrc, int xImage, int yImage, double rotation, int targetWidth, int targetHeight,
			int fillColor, int mode, int threshold, NativeSize bufferSize, HNObjectByReference phTarget);

	private static native int NgipRotatedCopyDst(HNObject hSrc, HNObject hDst, int xImage, int yImage, double rotation, int xDst, int yDst,
			int fillColor);

	static native int NgipTypeOf(HNObjectByReference hType);

	/**
	 * Performs brightness and contrast correction of the image.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image Source image.
	 * @param brightness brightness adjustment coefficient.
	 * @param contrast contrast adjustment coefficient.
	 * @return A new image instance that contains modified data.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference phTarget = new HNObjectByReference();
		// The result is checked before phTarget is read, so a failed call never leads to wrapping
		// an unset handle.
		NResult.check(NgipAdjustBrightnessContrast(image.getHandle(), brightness, contrast, phTarget));
		HNObject handle = phTarget.getValue();
		NImage target = null;
		try {
			target = NObject.fromHandle(handle, NImage.class);
			return target;
		} finally {
			// target is still null here only if fromHandle threw or returned null. In that case
			// the handle has no owner and is released here. Otherwise the returned image owns it.
			if (target == null) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Performs in-place brightness and contrast correction of the image.
	 * @param image Source image.
	 * @param brightness brightness adjustment coefficient.
	 * @param contrast contrast adjustment coefficient.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		NResult.check(NgipAdjustBrightnessContrastSame(image.getHandle(), brightness, contrast));
	}

	/**
	 * Performs brightness and contrast correction of the image.
	 * @param image Source image.
	 * @param dstImage Destination image, supported pixel formats: RGB24, RGBA32, BGR24,
	 * BGRA32 and MONOCHROME.
	 * @param brightness brightness adjustment coefficient.
	 * @param contrast contrast adjustment coefficient.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage dstImage, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		NResult.check(NgipAdjustBrightnessContrastDst(image.getHandle(), dstImage.getHandle(), brightness, contrast));
	}

	/**
	 * Applies mask to real and imaginary spectrum parts. Real and imaginary spectrum parts should have same dimensions,
	 * and should be single channel images (format MONOCHROME) or complex images (format COMPLEX).
	 * @param srcReal real part of the spectrum to which mask should be applied.
	 * @param srcImaginary imaginary part of the spectrum to which mask should be applied.
	 * @param mask mask that should be applied to real and imaginary spectrum parts, pixel format of the mask should be MONOCHROME and
	 * dimensions of the mask should be same as srcReal and srcImaginary dimensions.
	 */
	public static void applyMaskToSpectrum(NImage srcReal, NImage srcImaginary, NImage mask) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		if (mask == null) {
			throw new NullPointerException("mask");
		}
		NResult.check(NgipApplyMaskToSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), mask.getHandle()));
	}

	/**
	 * Creates magnitude image from real and imaginary spectrum parts. Real and imaginary spectrum parts should have same dimensions,
	 * and should be single channel images (format MONOCHROME) or complex images (format COMPLEX).
	 * @param srcReal real part of the forward FFT spectrum.
	 * @param srcImaginary imaginary part of the forward FFT spectrum.
	 * @return Magnitude images of spectrum.
	 */
	public static NImage createMagnitudeFromSpectrum(NImage srcReal, NImage srcImaginary) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		HNObjectByReference phMagnitude = new HNObjectByReference();
		NResult.check(NgipCreateMagnitudeFromSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), phMagnitude));
		HNObject handle = phMagnitude.getValue();
		NImage magnitude = null;
		try {
			magnitude = NObject.fromHandle(handle, NImage.class);
			return magnitude;
		} finally {
			// The handle is released only when no magnitude image took it over.
			if (magnitude == null) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Performs forward Fourier transform of the specified image.
	 * @param src source image. Supported pixel formats: RGB24, RGBA32, BGR24, BGRA32, GRAYSCALE,
	 * and MONOCHROME.
	 * @return The two parts of the spectrum:
	 * <ul>
	 * <li>real part - real image part, pixel format will be GRAYSCALE. If source image format is colored,
	 * RGB core image filter will be used to convert image.</li>
	 * <li>imaginary part - imaginary image part, pixel format is same as source image.</li>
	 * </ul>
	 */
	public static FFTResult fft(NImage src) {
		if (src == null) {
			throw new NullPointerException("src");
		}
		HNObjectByReference phReal = new HNObjectByReference();
		HNObjectByReference phImaginary = new HNObjectByReference();
		NResult.check(NgipFFT(src.getHandle(), phReal, phImaginary));
		HNObject real = phReal.getValue();
		HNObject imaginary = phImaginary.getValue();
		// The native call has produced two handles, and each must end up owned exactly once, by
		// its wrapper or by the finally block.
		try {
			NImage ngRealTarget = NObject.fromHandle(real, NImage.class);
			// Cleared right after wrapping, so that a failure while wrapping the imaginary part
			// does not release a handle the real image already holds.
			real = null;
			NImage ngImagTarget = NObject.fromHandle(imaginary, NImage.class);
			imaginary = null;
			return new FFTResult(ngRealTarget, ngImagTarget);
		} finally {
			// Only handles that were never wrapped are still non-null here: both if the first wrap
			// threw, and only imaginary if the second one threw.
			NObject.unref(real);
			NObject.unref(imaginary);
		}
	}

	/**
	 * Used to find optimal size of the image for Fourier transformations. Optimal image size is
	 * value to which image should be scaled or cropped for best performances and smallest time
	 * Fourier transformations (forward and inverse).
	 * @param src source image.
	 * @return Size
	 */
	public static Size fftGetOptimalSize(NImage src) {
		if (src == null) {
			throw new NullPointerException("src");
		}
		IntByReference pOptimalWidth = new IntByReference();
		IntByReference pOptimalHeight = new IntByReference();
		NResult.check(NgipFFTGetOptimalSize(src.getHandle(), pOptimalWidth, pOptimalHeight));
		// The out-values are read only after the result check, so a failed call never produces a
		// Size.
		return new Size(pOptimalWidth.getValue(), pOptimalHeight.getValue());
	}

	/**
	 * Performs inverse Fourier transform of the specified real and imaginary parts of the spectrum.
	 * Real and imaginary spectrum parts should have same dimensions, and should be single
	 * channel images (format MONOCHROME) or complex images (format COMPLEX).
	 * @param srcReal real part of the forward Fourier spectrum.
	 * @param srcImaginary imaginary part of the forward Fourier spectrum.
	 * @return target image. Pixel format of the image will be MONOCHROME. Dimensions of the image
	 * will be same as srcReal and srcImaginary dimensions.
	 */
	public static NImage ifft(NImage srcReal, NImage srcImaginary) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		HNObjectByReference phTarget = new HNObjectByReference();
		NResult.check(NgipIFFT(srcReal.getHandle(), srcImaginary.getHandle(), phTarget));
		HNObject handle = phTarget.getValue();
		NImage target = null;
		try {
			target = NObject.fromHandle(handle, NImage.class);
			return target;
		} finally {
			// The handle is released only when no image took it over.
			if (target == null) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Performs inversion of image pixel values.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image Source image.
	 * @return A new image instance that contains data with inverted pixel values.
	 */
	public static NImage invert(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference phTarget = new HNObjectByReference();
		NResult.check(NgipInvert(image.getHandle(), phTarget));
		HNObject handle = phTarget.getValue();
		NImage target = null;
		try {
			target = NObject.fromHandle(handle, NImage.class);
			return target;
		} finally {
			if (target == null) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Performs in-place inversion of image pixel values.
	 * @param image Source image.
	 */
	public static void invertSame(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		NResult.check(NgipInvertSame(image.getHandle()));
	}

	/**
	 * Performs inversion of image pixel values.
	 * @param image Source image.
	 * @param dstImage Destination image, supported pixel formats: RGB24, RGBA32, BGR24,
	 * BGRA32 and MONOCHROME.
	 */
	public static void invert(NImage image, NImage dstImage) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		NResult.check(NgipInvertDst(image.getHandle(), dstImage.getHandle()));
	}

	/**
	 * Returns type that represents the primitive type.
	 * @return Type that represents the primitive type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NgipTypeOf(hType));
		HNObject value = hType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// ownership passed to the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Performs scale of the image.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image source image.
	 * @param x start horizontal coordinate.
	 * @param y start vertical coordinate.
	 * @param width width of the area.
	 * @param height height of the area.
	 * @param targetWidth The width of image after scaling.
	 * @param targetHeight The height of image after scaling.
	 * @param interpolationMode Interpolation mode.
	 * @return A new image instance that contains modified data.
	 */
	public static NImage scale(NImage image, int x, int y, int width, int height, int targetWidth, int targetHeight, NInterpolationMode interpolationMode) {
		if (image == null) {
			// interpolationMode is checked in Java before getValue() is called on it.
			throw new NullPointerException("srcImage");
		}
		if (interpolationMode == null) {
			throw new NullPointerException("interpolationMode");
		}
		HNObjectByReference phTarget = new HNObjectByReference();
		NResult.check(NgipScale(image.getHandle(), x, y, width, height, targetWidth, targetHeight, interpolationMode.getValue(), phTarget));
		HNObject pRetVal = phTarget.getValue();
		NImage target = null;
		try {
			target = NObject.fromHandle(pRetVal, NImage.class);
			return target;
		} finally {
			if (target == null) {
				// The handle is released only when wrapping did not produce an image.
				NObject.unref(pRetVal);
			}
		}
	}

	/**
	 * Performs scale of the image.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image source image.
	 * @param targetWidth The width of image after scaling.
	 * @param targetHeight The height of image after scaling.
	 * @param interpolationMode Interpolation mode.
	 * @return A new image instance that contains modified data.
	 */
	public static NImage scale(NImage image, int targetWidth, int targetHeight, NInterpolationMode interpolationMode) {
		// This check has to come before image.getWidth() and image.getHeight(), which dereference
		// image. The delegated overload would only check it afterwards.
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		// Scales the whole image. For example, a 640x480 source scaled to 320x240 becomes
		// scale(image, 0, 0, 640, 480, 320, 240, mode).
		return scale(image, 0, 0, image.getWidth(), image.getHeight(), targetWidth, targetHeight, interpolationMode);
	}

	/**
	 * Performs scale of the image.
	 * @param image source image.
	 * @param x start horizontal coordinate.
	 * @param y start vertical coordinate.
	 * @param width width of the area.
	 * @param height height of the area.
	 * @param dstImage Destination image, supported pixel formats: RGB24, RGBA32, BGR24,
	 * BGRA32 and MONOCHROME.
	 * @param targetX start horizontal coordinate.
	 * @param targetY start vertical coordinate.
	 * @param targetWidth The width of image after scaling.
	 * @param targetHeight The height of image after scaling.
	 * @param interpolationMode Interpolation mode.
	 */
	public static void scale(NImage image, int x, int y, int width, int height,
			NImage dstImage, int targetX, int targetY, int targetWidth, int targetHeight, NInterpolationMode interpolationMode) {
		// All three references are checked before any handle is read. The two shorter overloads
		// leave the dstImage and interpolationMode checks to this method.
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		if (interpolationMode == null) {
			throw new NullPointerException("interpolationMode");
		}
		NResult.check(NgipScaleDst(image.getHandle(), x, y, width, height, dstImage.getHandle(), targetX, targetY, targetWidth, targetHeight, interpolationMode.getValue()));
	}

	/**
	 * Performs scale of the image.
	 * @param image source image.
	 * @param dstImage Destination image, supported pixel formats: RGB24, RGBA32, BGR24,
	 * BGRA32 and MONOCHROME.
	 * @param targetX start horizontal coordinate.
	 * @param targetY start vertical coordinate.
	 * @param targetWidth The width of image after scaling.
	 * @param targetHeight The height of image after scaling.
	 * @param interpolationMode Interpolation mode.
	 */
	public static void scale(NImage image, NImage dstImage, int targetX, int targetY, int targetWidth, int targetHeight, NInterpolationMode interpolationMode) {
		if (image == null) {
			// The check comes before getWidth() and getHeight() are called. The dstImage and
			// interpolationMode checks happen in the delegated overload.
			throw new NullPointerException("srcImage");
		}
		// The source area is the whole image, placed into dstImage at (targetX, targetY) with the
		// given target size.
		scale(image, 0, 0, image.getWidth(), image.getHeight(), dstImage, targetX, targetY, targetWidth, targetHeight, interpolationMode);
	}

	/**
	 * Performs rotated copy of the image.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image source image.
	 * @param x start horizontal coordinate.
	 * @param y start vertical coordinate.
	 * @param rotation rotation angle (0 <= angle < 360).
	 * @param targetWidth The width of image after rotation.
	 * @param targetHeight The height of image after rotation.
	 * @param fillColor Color to fill.
	 * @param interpolationMode Interpolation mode.
	 * @param refBoundary reference boundary that is ignored, if the rotation mode is
	 * <code>NoBoundary</code>, but otherwise the value must be in range 0 to 255.
	 * @param bufferSize size of reallocation buffer.
	 * @return A new image instance that contains modified data.
	 */
	public static NImage rotatedCopy(NImage image, int x, int y, double rotation, int targetWidth, int targetHeight, int fillColor,
			int interpolationMode, int refBoundary, int bufferSize) {
		// The explicit cast makes this call resolve to the long overload. Without it, the call
		// would resolve back to this method and recurse without end.
		return rotatedCopy(image, x, y, rotation, targetWidth, targetHeight, fillColor, interpolationMode, refBoundary, (long) bufferSize);
	}

	/**
	 * Performs rotated copy of the image.
	 * <p>
	 * This method returns the pointer to the newly created image.
	 * </p>
	 * @param image source image.
	 * @param x start horizontal coordinate.
	 * @param y start vertical coordinate.
	 * @param rotation rotation angle (0 <= angle < 360).
	 * @param targetWidth The width of image after rotation.
	 * @param targetHeight The height of image after rotation.
	 * @param fillColor Color to fill.
	 * @param interpolationMode Interpolation mode.
	 * @param refBoundary reference boundary that is ignored, if the rotation mode is
	 * <code>NoBoundary</code>, but otherwise the value must be in range 0 to 255.
	 * @param bufferSize size of reallocation buffer.
	 * @return A new image instance that contains modified data.
	 */
	public static NImage rotatedCopy(NImage image, int x, int y, double rotation, int targetWidth, int targetHeight, int fillColor,
			int interpolationMode, int refBoundary, long bufferSize) {
		// interpolationMode and refBoundary are plain ints here and are passed to native code
		// unchecked, so only image needs a null check.
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference phTarget = new HNObjectByReference();
		// The buffer size is passed as a native size-typed value, which is why the long overload
		// exists.
		NativeSize size = new NativeSize(bufferSize);
		NResult.check(NgipRotatedCopy(image.getHandle(), x, y, rotation, targetWidth, targetHeight, fillColor, interpolationMode, refBoundary, size, phTarget));
		HNObject pRetVal = phTarget.getValue();
		NImage target = null;
		try {
			target = NObject.fromHandle(pRetVal, NImage.class);
			return target;
		} finally {
			if (target == null) {
				NObject.unref(pRetVal);
			}
		}
	}

	/**
	 * Performs rotated copy into destination image at specified position.
	 * @param image source image.
	 * @param dstImage Destination image, supported pixel formats: RGB24, RGBA32, BGR24,
	 * BGRA32 and MONOCHROME.
	 * @param x start horizontal coordinate within the source image.
	 * @param y start vertical coordinate.
	 * @param rotation rotation angle (0 <= angle &lt; 360).
	 * @param targetX The target horizontal coordinate within the destination image. Pixels starting
	 * outside the destination image are ignored.
	 * @param targetY The target vertical coordinate. Pixels starting
	 * outside the destination image are ignored.
	 * @param fillColor Color to fill.
	 */
	public static void rotatedCopy(NImage image, NImage dstImage, int x, int y, double rotation, int targetX, int targetY, int fillColor) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		// Unlike the overload that creates a new image, this one takes no target size,
		// interpolation mode or buffer size.
		NResult.check(NgipRotatedCopyDst(image.getHandle(), dstImage.getHandle(), x, y, rotation, targetX, targetY, fillColor));
	}

	/**
	 * Holds the real and imaginary spectrum images produced by fft. Only code in this package can
	 * construct it, and the getters return the stored instances themselves.
	 */
	public static final class FFTResult {
		private NImage real;
		private NImage imaginary;

		/**
		 * fft passes in two images it has already wrapped, and from then on this object is the
		 * only holder of both.
		 */
		FFTResult(NImage real, NImage imaginary) {
			this.real = real;
			this.imaginary = imaginary;
		}

		public NImage getImaginary() {
			return imaginary;
		}

		public NImage getReal() {
			return real;
		}
	}
}
