package com.pelnenor.images;

import com.pelnenor.images.jna.NRGBData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Static helpers that build images from other images.
 */
public final class NImages {

	static {
		// Binds the native methods below to the media library during class initialization.
		Native.register(NImages.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImagesTypeOf(phType);
			}
		}, NImages.class, NImage.class, NRGB.class);
	}

	private NImages() {
		//suppress default constructor for noninstantiability
	}

	static native int NImagesTypeOf(HNObjectByReference phType);

	private static native int NImagesGetGrayscaleColorWrapperEx(HNObject hImage, NRGBData minColor, NRGBData maxColor, HNObjectByReference phDstImage);

	/**
	 * Wraps a grayscale image as a color image: black becomes minColor, white becomes maxColor and
	 * the gray levels between them are interpolated. The returned image shares the pixels of
	 * image.
	 */
	public static NImage getGrayscaleColorWrapper(NImage image, NRGB minColor, NRGB maxColor) {
		if (image == null) throw new NullPointerException("image");
		if (minColor == null) throw new NullPointerException("minColor");
		if (maxColor == null) throw new NullPointerException("maxColor");
		NRGBData minColorData = new NRGBData();
		try {
			minColorData.setObject(minColor);
			NRGBData maxColorData = new NRGBData();
			try {
				maxColorData.setObject(maxColor);
				HNObjectByReference phDstImage = new HNObjectByReference();
				NResult.check(NImagesGetGrayscaleColorWrapperEx(image.getHandle(), minColorData, maxColorData, phDstImage));
				HNObject handle = phDstImage.getValue();
				try {
					NImage result = NObject.fromHandle(handle, NImage.class);
					// ownership passed to the returned image
					handle = null;
					return result;
				} finally {
					NObject.unref(handle);
				}
			} finally {
				maxColorData.dispose();
			}
		} finally {
			minColorData.dispose();
		}
	}

}
