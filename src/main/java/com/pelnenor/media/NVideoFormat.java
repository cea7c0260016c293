/*
 * Wraps a native video-format object, exposing frame rate, size, interlace mode, stride and pixel
 * aspect ratio through native getters and setters on its handle. The public int constants are
 * media subtype codes that mediaSubtypeToString can describe. Each getter passes an out-parameter
 * to a native call, checks the status with NResult.check and reads the result. Each setter
 * validates its argument in Java before crossing to native code. The static block binds the
 * natives and registers a factory that wraps existing handles with freeOnDispose set to false.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NRational;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NVideoFormat extends NMediaFormat {

	public static final int UNKNOWN = 0x00000000;

	public static final int RGB24 = 0x00000014;

	public static final int ARGB32 = 0x00000015;

	public static final int RGB565 = 0x00000017;

	public static final int RGB555 = 0x00000018;

	public static final int RGB8 = 0x00000029;

	public static final int L8 = 0x00000032;

	public static final int L16 = 0x00000051;

	public static final int RGB32 = 0x00000016;

	public static final int AYUV = 0x56555941;

	public static final int UYVY = 0x59565955;

	public static final int Y41P = 0x50313459;

	public static final int Y41T = 0x54313459;

	public static final int Y42T = 0x54323459;

	public static final int YUY2 = 0x32595559;

	public static final int YV12 = 0x32315659;

	public static final int YVU9 = 0x39555659;

	public static final int YVYU = 0x55595659;

	public static final int P010 = 0x30313050;

	public static final int P016 = 0x36313050;

	public static final int P210 = 0x30313250;

	public static final int P216 = 0x36313250;

	public static final int V210 = 0x30313276;

	public static final int V216 = 0x36313276;

	public static final int V410 = 0x30313476;

	public static final int Y210 = 0x30313259;

	public static final int Y216 = 0x36313259;

	public static final int Y410 = 0x30313459;

	public static final int Y416 = 0x36313459;

	public static final int MPG1 = 0x3147504D;

	public static final int WMV1 = 0x31564D57;

	public static final int WMV2 = 0x32564D57;

	public static final int WMV3 = 0x33564D57;

	public static final int DX50 = 0x30355844;

	public static final int I420 = 0x30323449;

	public static final int IYUV = 0x56555949;

	public static final int H264 = 0x34363248;

	public static final int DV25 = 0x35327664;

	public static final int DV50 = 0x30357664;

	public static final int DVC = 0x20637664;

	public static final int DVH1 = 0x31687664;

	public static final int DVHD = 0x64687664;

	public static final int DVSD = 0x64737664;

	public static final int DVSL = 0x6C737664;

	public static final int M4S2 = 0x3253344D;

	public static final int MP43 = 0x3334504D;

	public static final int MP4S = 0x5334504D;

	public static final int MP4V = 0x5634504D;

	public static final int MJPG = 0x47504A4D;

	public static final int AI44 = 0x34344941;

	public static final int NV12 = 0x3231564E;

	public static final int NV21 = 0x3132564E;

	public static final int NV11 = 0x3131564E;

	public static final int WVC1 = 0x31435657;

	public static final int MSS1 = 0x3153534D;

	public static final int MSS2 = 0x3253534D;

	/**
	 * The flag is passed through to NMediaFormat unchanged; the public constructor passes true for
	 * handles it creates itself, while the registered factory passes false.
	 */
	NVideoFormat(HNObject handle, boolean freeOnDispose) {
		super(handle, freeOnDispose);
	}

	public NVideoFormat() {
		// The native object is created before the superclass constructor runs, so the new instance
		// owns a fresh handle from the start.
		this(create(), true);
	}

	private static native int NVideoFormatCreate(HNObjectByReference video);

	private static native int NVideoFormatGetFrameRate(HNObject handle, com.pelnenor.lang.jna.NRationalData rate);

	private static native int NVideoFormatGetHeight(HNObject handle, IntByReference height);

	private static native int NVideoFormatGetInterlaceMode(HNObject handle, IntByReference interlaceMode);

	private static native int NVideoFormatGetPixelAspectRatio(HNObject handle, com.pelnenor.lang.jna.NRationalData ratio);

	private static native int NVideoFormatGetStride(HNObject handle, NativeSizeByReference stride);

	private static native int NVideoFormatGetWidth(HNObject handle, IntByReference width);

	private static native int NVideoFormatMediaSubtypeToStringN(int subtype, HNString description, HNStringByReference mediaString);

	private static native int NVideoFormatSetFrameRate(HNObject handle, com.pelnenor.lang.jna.NRationalData value);

	private static native int NVideoFormatSetHeight(HNObject handle, int value);

	private static native int NVideoFormatSetInterlaceMode(HNObject handle, int value);

	private static native int NVideoFormatSetPixelAspectRatio(HNObject handle, com.pelnenor.lang.jna.NRationalData value);

	private static native int NVideoFormatSetStride(HNObject handle, NativeSize value);

	private static native int NVideoFormatSetWidth(HNObject handle, int value);

	static native int NVideoFormatTypeOf(HNObjectByReference reference);

	private static HNObject create() {
		HNObjectByReference reference = new HNObjectByReference();
		// If creation fails, NResult.check throws before getValue runs, so no half-made handle is
		// returned.
		NResult.check(NVideoFormatCreate(reference));
		return reference.getValue();
	}

	/**
	 * The description may be null, as the instance overload shows. The wrapper and the returned
	 * native string are each released in their own finally block, so both are freed even if the
	 * call or the conversion throws.
	 */
	public static String mediaSubtypeToString(int subtype, String description) {
		NStringWrapper descriptionWrapper = new NStringWrapper(description);
		try {
			HNStringByReference reference = new HNStringByReference();
			NResult.check(NVideoFormatMediaSubtypeToStringN(subtype, descriptionWrapper.getHandle(), reference));
			HNString handle = reference.getValue();
			try {
				// Copies the native string into a Java String before the handle is freed in the
				// finally block below.
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		} finally {
			descriptionWrapper.dispose();
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NVideoFormatTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The native struct is disposed in every case; for example, a rate of 30000/1001 is returned,
	 * while any negative part raises ArithmeticException.
	 */
	public NRational getFrameRate() {
		com.pelnenor.lang.jna.NRationalData rateData = new com.pelnenor.lang.jna.NRationalData();
		try {
			NResult.check(NVideoFormatGetFrameRate(getHandle(), rateData));
			NRational rate = rateData.getObject();
			if (rate.numerator < 0 || rate.denominator < 0) {
				throw new ArithmeticException();
			}
			return rate;
		} finally {
			rateData.dispose();
		}
	}

	public int getHeight() {
		IntByReference reference = new IntByReference();
		NResult.check(NVideoFormatGetHeight(getHandle(), reference));
		return reference.getValue();
	}

	public NVideoInterlaceMode getInterlaceMode() {
		IntByReference reference = new IntByReference();
		NResult.check(NVideoFormatGetInterlaceMode(getHandle(), reference));
		return NVideoInterlaceMode.get(reference.getValue());
	}

	/**
	 * Reads the stride at native size and widens it to long, so 64-bit values survive; getStride
	 * narrows this result to int.
	 */
	public long getLongStride() {
		NativeSizeByReference reference = new NativeSizeByReference();
		NResult.check(NVideoFormatGetStride(getHandle(), reference));
		return reference.getValue().longValue();
	}

	public NRational getPixelAspectRatio() {
		com.pelnenor.lang.jna.NRationalData ratioData = new com.pelnenor.lang.jna.NRationalData();
		try {
			NResult.check(NVideoFormatGetPixelAspectRatio(getHandle(), ratioData));
			NRational ratio = ratioData.getObject();
			if (ratio.numerator < 0 || ratio.denominator < 0) {
				throw new ArithmeticException();
			}
			return ratio;
		} finally {
			ratioData.dispose();
		}
	}

	public int getStride() {
		long stride = getLongStride();
		// Values above 2,147,483,647, such as 3,000,000,000, cannot be narrowed to int and raise
		// ArithmeticException instead of wrapping around.
		if (stride > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		} else {
			return (int) stride;
		}
	}

	public int getWidth() {
		IntByReference reference = new IntByReference();
		NResult.check(NVideoFormatGetWidth(getHandle(), reference));
		return reference.getValue();
	}

	/**
	 * Ignores this instance's state and delegates to the static overload with no description.
	 */
	public String mediaSubtypeToString(int subtype) {
		return mediaSubtypeToString(subtype, null);
	}

	/**
	 * Null raises NullPointerException and a negative numerator or denominator raises
	 * IllegalArgumentException, both before any native struct is allocated.
	 */
	public void setFrameRate(NRational value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		if (value.numerator < 0 || value.denominator < 0) {
			throw new IllegalArgumentException("value has negative numerator or denominator");
		}
		com.pelnenor.lang.jna.NRationalData ratioData = new com.pelnenor.lang.jna.NRationalData();
		try {
			ratioData.setObject(value);
			NResult.check(NVideoFormatSetFrameRate(getHandle(), ratioData));
		} finally {
			ratioData.dispose();
		}
	}

	public void setHeight(int value) {
		// Zero is accepted; only negative heights are rejected before the native call.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NVideoFormatSetHeight(getHandle(), value));
	}

	public void setInterlaceMode(NVideoInterlaceMode value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NVideoFormatSetInterlaceMode(getHandle(), value.getValue()));
	}

	public void setLongStride(long value) {
		// Only a 4-byte NativeSize needs the upper-bound check; for example, 3,000,000,000 throws
		// on such a platform but passes through on an 8-byte one.
		if (NativeSize.SIZE == 4) {
			if (value > Integer.MAX_VALUE) {
				throw new ArithmeticException();
			}
		}
		NResult.check(NVideoFormatSetStride(getHandle(), new NativeSize(value)));
	}

	/**
	 * Applies the same validation and struct lifetime as setFrameRate.
	 */
	public void setPixelAspectRatio(NRational value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		if (value.numerator < 0 || value.denominator < 0) {
			throw new IllegalArgumentException("value has negative numerator or denominator");
		}
		com.pelnenor.lang.jna.NRationalData ratioData = new com.pelnenor.lang.jna.NRationalData();
		try {
			ratioData.setObject(value);
			NResult.check(NVideoFormatSetPixelAspectRatio(getHandle(), ratioData));
		} finally {
			ratioData.dispose();
		}
	}

	public void setStride(int value) {
		// Widening int to long means the 4-byte bound check in setLongStride can never fail for
		// this input.
		setLongStride(value);
	}

	public void setWidth(int value) {
		// Zero is accepted; only negative widths are rejected before the native call.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NVideoFormatSetWidth(getHandle(), value));
	}

	static {
		Native.register(NVideoFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NVideoFormatTypeOf(reference);
			}
		}, NVideoFormat.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle with freeOnDispose false, unlike the public
				// constructor, which passes true for the handle it creates.
				return new NVideoFormat(handle, false);
			}
		});
	}
}
