/*
 * Wraps a native image-info object and reads its format, width, height and rotate/flip transform
 * through JNA, and can also change the transform. The static block binds the native functions and
 * registers a type query and factory with the type map, so raw handles of this type can be
 * wrapped. Every getter passes the object's handle to a native function, checks the status code
 * and converts the out-value. Width and height must be non-negative, the transform is mapped to
 * and from NImageRotateFlipType codes, and the format handle passes to the returned object.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Represents image information.
 *
 * Gives access to image size and format and allows changing the image transform.<br>
 */
public class NImageInfo extends NExpandableObject {

	static {
		// Must run before any native method below is called.
		Native.register(NImageInfo.class, NMedia.NATIVE_LIBRARY);
		// Passes the type query, this class's handle factory and the listed related classes to
		// NTypeMap.add; the factory wraps with hasReference false.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return NImageInfoTypeOf(value);
			}
		}, NImageInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageInfo(handle, false);
			}
		}, BMPInfo.class, IHeadInfo.class, JPEG2KInfo.class, JPEGInfo.class, PNGInfo.class, TIFFInfo.class, WSQInfo.class,
		NImage.class, NPropertyBag.class);
	}

	/**
	 * Creates native type NImageInfo.
	 * @return Native type NImageInfo.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference v = new HNObjectByReference();
		NResult.check(NImageInfoTypeOf(v));
		HNObject hhv = v.getValue();
		try {
			// Ownership passes to the NType on success, so hhv is set to null; if fromHandle
			// throws, the finally block releases the handle.
			NType type = NObject.fromHandle(hhv, true, true, NType.class);
			// The returned object now owns the handle.
			hhv = null;
			return type;
		} finally {
			NObject.unref(hhv);
		}
	}

	/**
	 * Gets image format.
	 * @return Image format.
	 */
	public NImageFormat getFormat() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NImageInfoGetFormatEx(getHandle(), result));
		HNObject hresult = result.getValue();
		try {
			// Same hand-over as nativeTypeOf: once the format object holds the handle, the local
			// is cleared so the finally block does not release it.
			NImageFormat format = (NImageFormat) NObject.fromHandle(hresult, true, true, NImageFormat.class);
			// The returned object now owns the handle.
			hresult = null;
			return format;
		} finally {
			NObject.unref(hresult);
		}
	}

	/**
	 * Gets image height.
	 * @return Image height.
	 */
	public int getHeight() {
		IntByReference result = new IntByReference();
		NResult.check(NImageInfoGetHeight(getHandle(), result));
		int nresult = result.getValue();
		// The native side reports an int, but a negative height is rejected with
		// ArithmeticException rather than returned; getWidth does the same.
		if (nresult < 0) throw new ArithmeticException();
		return nresult;
	}

	/**
	 * Gets transform value.
	 * @return Transform value.
	 */
	public NImageRotateFlipType getTransform() {
		IntByReference result = new IntByReference();
		NResult.check(NImageInfoGetTransform(getHandle(), result));
		int nresult = result.getValue();
		// Turns the native int code into the matching NImageRotateFlipType constant.
		return NImageRotateFlipType.get(nresult);
	}

	/**
	 * Gets image width.
	 * @return Image width.
	 */
	public int getWidth() {
		IntByReference result = new IntByReference();
		NResult.check(NImageInfoGetWidth(getHandle(), result));
		int nresult = result.getValue();
		if (nresult < 0) throw new ArithmeticException();
		return nresult;
	}

	/**
	 * Sets new transform value.
	 * @param value New transform value.
	 */
	public void setTransform(NImageRotateFlipType value) {
		// Null is rejected before value.getValue() is called, and the constant's int code is what
		// the native function receives.
		if (value == null) throw new NullPointerException("value");
		NResult.check(NImageInfoSetTransform(getHandle(), value.getValue()));
	}

	private static HNObject create() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NImageInfoCreate(result));
		return result.getValue();
	}

	/**
	 * Package-private; builds a new native object and takes ownership of it (hasReference true).
	 */
	NImageInfo() {
		this(create(), true);
	}

	/**
	 * Wraps a handle that already exists; the type-map factory calls this with false.
	 */
	NImageInfo(HNObject handle, boolean hasReference) {
		super(handle, hasReference);
	}

	static native int NImageInfoTypeOf(HNObjectByReference value);
	private static native int NImageInfoCreate(HNObjectByReference value);

	private static native int NImageInfoGetFormatEx(HNObject hInfo, HNObjectByReference value);
	private static native int NImageInfoGetHeight(HNObject hInfo, IntByReference value);
	private static native int NImageInfoGetTransform(HNObject hInfo, IntByReference value);
	private static native int NImageInfoGetWidth(HNObject hInfo, IntByReference value);
	private static native int NImageInfoSetTransform(HNObject hInfo, int value);

}
