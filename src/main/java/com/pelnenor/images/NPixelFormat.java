/*
 * Wraps an integer pixel-format code from the native media library and exposes queries and
 * conversions on it. Most methods pass the code held in the inherited value field to a JNA
 * direct-mapped native function, check the returned status with NResult.check, and read the answer
 * from an out-parameter. The conversion methods wrap the result in a new NPixelFormat and leave
 * the receiver unchanged. The static initializer binds the native methods, registers the type with
 * NTypeMap together with NPixelType, and then builds the predefined constants. String results come
 * back as native string handles, which are converted and then freed.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NChannelFormat;
import com.pelnenor.media.NExtraChannel;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NSampleFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Declares no fields of its own, so each instance is just the inherited integer code, and a
 * derived format is always a new object.
 */
public final class NPixelFormat extends NSampleFormat {

	/**
	 * Predefined formats, all assigned in the static block from fixed codes after the native
	 * methods are bound and the type is registered.
	 */
	public static final NPixelFormat UNDEFINED;
	public static final NPixelFormat GRAYSCALE_1U;
	public static final NPixelFormat GRAYSCALE_2U;
	public static final NPixelFormat GRAYSCALE_4U;
	public static final NPixelFormat GRAYSCALE_8U;
	public static final NPixelFormat GRAYSCALE_8S;
	public static final NPixelFormat GRAYSCALE_A_8U;
	public static final NPixelFormat GRAYSCALE_A_8S;
	public static final NPixelFormat GRAYSCALE_PA_8U;
	public static final NPixelFormat GRAYSCALE_PA_8S;
	public static final NPixelFormat GRAYSCALE_16U;
	public static final NPixelFormat GRAYSCALE_16S;
	public static final NPixelFormat GRAYSCALE_A_16U;
	public static final NPixelFormat GRAYSCALE_A_16S;
	public static final NPixelFormat GRAYSCALE_PA_16U;
	public static final NPixelFormat GRAYSCALE_PA_16S;
	public static final NPixelFormat GRAYSCALE_32U;
	public static final NPixelFormat GRAYSCALE_32S;
	public static final NPixelFormat GRAYSCALE_A_32U;
	public static final NPixelFormat GRAYSCALE_A_32S;
	public static final NPixelFormat GRAYSCALE_PA_32U;
	public static final NPixelFormat GRAYSCALE_PA_32S;
	public static final NPixelFormat GRAYSCALE_64U;
	public static final NPixelFormat GRAYSCALE_64S;
	public static final NPixelFormat GRAYSCALE_A_64U;
	public static final NPixelFormat GRAYSCALE_A_64S;
	public static final NPixelFormat GRAYSCALE_PA_64U;
	public static final NPixelFormat GRAYSCALE_PA_64S;
	public static final NPixelFormat GRAYSCALE_32F;
	public static final NPixelFormat GRAYSCALE_A_32F;
	public static final NPixelFormat GRAYSCALE_PA_32F;
	public static final NPixelFormat GRAYSCALE_64F;
	public static final NPixelFormat GRAYSCALE_A_64F;
	public static final NPixelFormat GRAYSCALE_PA_64F;
	public static final NPixelFormat RGB_8U;
	public static final NPixelFormat RGB_8S;
	public static final NPixelFormat RGB_A_8U;
	public static final NPixelFormat RGB_A_8S;
	public static final NPixelFormat RGB_PA_8U;
	public static final NPixelFormat RGB_PA_8S;
	public static final NPixelFormat RGB_16U;
	public static final NPixelFormat RGB_16S;
	public static final NPixelFormat RGB_A_16U;
	public static final NPixelFormat RGB_A_16S;
	public static final NPixelFormat RGB_PA_16U;
	public static final NPixelFormat RGB_PA_16S;
	public static final NPixelFormat RGB_32U;
	public static final NPixelFormat RGB_32S;
	public static final NPixelFormat RGB_A_32U;
	public static final NPixelFormat RGB_A_32S;
	public static final NPixelFormat RGB_PA_32U;
	public static final NPixelFormat RGB_PA_32S;
	public static final NPixelFormat RGB_64U;
	public static final NPixelFormat RGB_64S;
	public static final NPixelFormat RGB_A_64U;
	public static final NPixelFormat RGB_A_64S;
	public static final NPixelFormat RGB_PA_64U;
	public static final NPixelFormat RGB_PA_64S;
	public static final NPixelFormat RGB_32F;
	public static final NPixelFormat RGB_A_32F;
	public static final NPixelFormat RGB_PA_32F;
	public static final NPixelFormat RGB_64F;
	public static final NPixelFormat RGB_A_64F;
	public static final NPixelFormat RGB_PA_64F;
	public static final NPixelFormat RGB_8U_INDEXED_1;
	public static final NPixelFormat RGB_8U_INDEXED_2;
	public static final NPixelFormat RGB_8U_INDEXED_4;
	public static final NPixelFormat RGB_8U_INDEXED_8;
	public static final NPixelFormat RGB_A_8U_INDEXED_1;
	public static final NPixelFormat RGB_A_8U_INDEXED_2;
	public static final NPixelFormat RGB_A_8U_INDEXED_4;
	public static final NPixelFormat RGB_A_8U_INDEXED_8;

	static {
		// Binds every native method declared in this class to the media library. Static
		// initialization runs before any method of the class is reached, so no native call can
		// happen unbound.
		Native.register(NPixelFormat.class, NMedia.NATIVE_LIBRARY);
		// Registers with NTypeMap a callback that fills in the native type handle, together with
		// the NPixelFormat and NPixelType classes.
		NTypeMap.addIntType(new NativeTypeOf() {
			public int typeOf(HNObjectByReference hType) {
				return NPixelFormatTypeOf(hType);
			}
		}, NPixelFormat.class, NPixelType.class);
		// UNDEFINED is code 0. Every constant goes through the int constructor with its code as
		// given, without a call to NPixelFormatCreate.
		UNDEFINED = new NPixelFormat(0);
		GRAYSCALE_1U = new NPixelFormat(4097);
		GRAYSCALE_2U = new NPixelFormat(1052673);
		GRAYSCALE_4U = new NPixelFormat(2101249);
		GRAYSCALE_8U = new NPixelFormat(3149825);
		GRAYSCALE_8S = new NPixelFormat(3215361);
		GRAYSCALE_A_8U = new NPixelFormat(3154177);
		GRAYSCALE_A_8S = new NPixelFormat(3219713);
		GRAYSCALE_PA_8U = new NPixelFormat(3154433);
		GRAYSCALE_PA_8S = new NPixelFormat(3219969);
		GRAYSCALE_16U = new NPixelFormat(4198401);
		GRAYSCALE_16S = new NPixelFormat(4263937);
		GRAYSCALE_A_16U = new NPixelFormat(4202753);
		GRAYSCALE_A_16S = new NPixelFormat(4268289);
		GRAYSCALE_PA_16U = new NPixelFormat(4203009);
		GRAYSCALE_PA_16S = new NPixelFormat(4268545);
		GRAYSCALE_32U = new NPixelFormat(5246977);
		GRAYSCALE_32S = new NPixelFormat(5312513);
		GRAYSCALE_A_32U = new NPixelFormat(5251329);
		GRAYSCALE_A_32S = new NPixelFormat(5316865);
		GRAYSCALE_PA_32U = new NPixelFormat(5251585);
		GRAYSCALE_PA_32S = new NPixelFormat(5317121);
		GRAYSCALE_64U = new NPixelFormat(6295553);
		GRAYSCALE_64S = new NPixelFormat(6361089);
		GRAYSCALE_A_64U = new NPixelFormat(6299905);
		GRAYSCALE_A_64S = new NPixelFormat(6365441);
		GRAYSCALE_PA_64U = new NPixelFormat(6300161);
		GRAYSCALE_PA_64S = new NPixelFormat(6365697);
		GRAYSCALE_32F = new NPixelFormat(5378049);
		GRAYSCALE_A_32F = new NPixelFormat(5382401);
		GRAYSCALE_PA_32F = new NPixelFormat(5382657);
		GRAYSCALE_64F = new NPixelFormat(6426625);
		GRAYSCALE_A_64F = new NPixelFormat(6430977);
		GRAYSCALE_PA_64F = new NPixelFormat(6431233);
		RGB_8U = new NPixelFormat(3158019);
		RGB_8S = new NPixelFormat(3223555);
		RGB_A_8U = new NPixelFormat(3162371);
		RGB_A_8S = new NPixelFormat(3227907);
		RGB_PA_8U = new NPixelFormat(3162627);
		RGB_PA_8S = new NPixelFormat(3228163);
		RGB_16U = new NPixelFormat(4206595);
		RGB_16S = new NPixelFormat(4272131);
		RGB_A_16U = new NPixelFormat(4210947);
		RGB_A_16S = new NPixelFormat(4276483);
		RGB_PA_16U = new NPixelFormat(4211203);
		RGB_PA_16S = new NPixelFormat(4276739);
		RGB_32U = new NPixelFormat(5255171);
		RGB_32S = new NPixelFormat(5320707);
		RGB_A_32U = new NPixelFormat(5259523);
		RGB_A_32S = new NPixelFormat(5325059);
		RGB_PA_32U = new NPixelFormat(5259779);
		RGB_PA_32S = new NPixelFormat(5325315);
		RGB_64U = new NPixelFormat(6303747);
		RGB_64S = new NPixelFormat(6369283);
		RGB_A_64U = new NPixelFormat(6308099);
		RGB_A_64S = new NPixelFormat(6373635);
		RGB_PA_64U = new NPixelFormat(6308355);
		RGB_PA_64S = new NPixelFormat(6373891);
		RGB_32F = new NPixelFormat(5386243);
		RGB_A_32F = new NPixelFormat(5390595);
		RGB_PA_32F = new NPixelFormat(5390851);
		RGB_64F = new NPixelFormat(6434819);
		RGB_A_64F = new NPixelFormat(6439171);
		RGB_PA_64F = new NPixelFormat(6439427);
		RGB_8U_INDEXED_1 = new NPixelFormat(19935235);
		RGB_8U_INDEXED_2 = new NPixelFormat(36712451);
		RGB_8U_INDEXED_4 = new NPixelFormat(53489667);
		RGB_8U_INDEXED_8 = new NPixelFormat(70266883);
		RGB_A_8U_INDEXED_1 = new NPixelFormat(19939587);
		RGB_A_8U_INDEXED_2 = new NPixelFormat(36716803);
		RGB_A_8U_INDEXED_4 = new NPixelFormat(53494019);
		RGB_A_8U_INDEXED_8 = new NPixelFormat(70271235);
	}

	/**
	 * Lets the native library compose a code from the parts. The enum arguments are reduced to
	 * their int values, so a null one throws NullPointerException before the native call.
	 */
	public NPixelFormat(NPixelType pixelType, NExtraChannel extraChannel, int componentCount, NChannelFormat arrangement, int bitsPerComponent, int indexColorCount, boolean separated) {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatCreate(pixelType.getValue(), extraChannel.getValue(), componentCount, arrangement.getValue(), bitsPerComponent, indexColorCount, separated, piPixelFormat);
		// The status is checked before the out-parameter is read, so a rejected combination
		// reaches NResult.check instead of producing a format from an unset value.
		NResult.check(result);
		// Assigns the inherited field directly, because this constructor calls the superclass
		// constructor implicitly rather than through super(value).
		this.value = piPixelFormat.getValue();
	}

	/**
	 * Wraps an existing code as it is; the constants and every format returned by the conversion
	 * methods are built this way.
	 */
	public NPixelFormat(int value) {
		super(value);
	}

	private static native int NPixelFormatCreate(int pixelType, int extraChannel, int componentCount, int arrangement, int bitsPerComponent, int indexColorCount, boolean separated, IntByReference piPixelFormat);

	/**
	 * Computed natively from the code on each call; no status code is involved, and the int result
	 * is returned directly.
	 */
	public int getBitsPerPixel() {
		return NPixelFormatGetBitsPerPixel(value);
	}

	private static native int NPixelFormatGetBitsPerPixel(int pixelFormat);

	/**
	 * The native result is a size type and is narrowed to int with intValue.
	 */
	public int getBytesPerPixel() {
		return NPixelFormatGetBytesPerPixel(value).intValue();
	}

	private static native NativeSize NPixelFormatGetBytesPerPixel(int pixelFormat);

	/**
	 * Asks the native side for the indexed variant with the given palette color count and wraps
	 * the result in a new instance.
	 */
	public NPixelFormat getIndexed(int indexColorCount) {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatGetIndexed(value, indexColorCount, piPixelFormat);
		NResult.check(result);
		return new NPixelFormat(piPixelFormat.getValue());
	}

	private static native int NPixelFormatGetIndexed(int pixelFormat, int indexColorCount, IntByReference piPixelFormat);

	/**
	 * Follows the same pattern as getIndexed: it returns a new instance for the non-indexed
	 * variant.
	 */
	public NPixelFormat getNonIndexed() {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatGetNonIndexed(value, piPixelFormat);
		NResult.check(result);
		return new NPixelFormat(piPixelFormat.getValue());
	}

	private static native int NPixelFormatGetNonIndexed(int pixelFormat, IntByReference piPixelFormat);

	public NPixelFormat getNonSeparated() {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatGetNonSeparated(value, piPixelFormat);
		NResult.check(result);
		return new NPixelFormat(piPixelFormat.getValue());
	}

	private static native int NPixelFormatGetNonSeparated(int pixelFormat, IntByReference piPixelFormat);

	/**
	 * The palette size comes back as a native size in an out-parameter and is narrowed to int.
	 */
	public int getPaletteSize(int rowPadding) {
		NativeSizeByReference size = new NativeSizeByReference();
		int result = NPixelFormatGetPaletteSize(value, rowPadding, size);
		NResult.check(result);
		return size.getValue().intValue();
	}

	private static native int NPixelFormatGetPaletteSize(int pixelFormat, int rowPadding, NativeSizeByReference size);

	/**
	 * Queries the native pixel type for this.value and maps the raw result to a constant through
	 * NPixelType.get.
	 */
	public NPixelType getPixelType(int value) {
		return NPixelType.get(NPixelFormatGetPixelType(this.value));
	}

	private static native int NPixelFormatGetPixelType(int pixelFormat);

	/**
	 * Defaults padding to 1, so getRowLongSize(640) makes the same native call as
	 * getRowLongSize(640, 1).
	 */
	public long getRowLongSize(int rowWidth) {
		return getRowLongSize(rowWidth, 1);
	}

	/**
	 * Returns the full native size as a long. getRowSize makes the same call but narrows the
	 * result, so use this method when a row may exceed the int range.
	 */
	public long getRowLongSize(int rowWidth, int padding) {
		NativeSizeByReference rowSize = new NativeSizeByReference();
		// padding is converted to a NativeSize here without any check of its sign.
		int result = NPixelFormatGetRowSize(value, rowWidth, new NativeSize(padding), rowSize);
		NResult.check(result);
		return rowSize.getValue().longValue();
	}

	/**
	 * Defaults padding to 1, like getRowLongSize(int).
	 */
	public int getRowSize(int rowWidth) {
		return getRowSize(rowWidth, 1);
	}

	public int getRowSize(int rowWidth, int padding) {
		NativeSizeByReference rowSize = new NativeSizeByReference();
		int result = NPixelFormatGetRowSize(value, rowWidth, new NativeSize(padding), rowSize);
		NResult.check(result);
		// Narrowed with intValue, so a row size beyond the int range does not keep its value.
		return rowSize.getValue().intValue();
	}

	private static native int NPixelFormatGetRowSize(int pixelFormat, int width, NativeSize padding, NativeSizeByReference rowSize);

	public NPixelFormat getSeparated() {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatGetSeparated(value, piPixelFormat);
		NResult.check(result);
		return new NPixelFormat(piPixelFormat.getValue());
	}

	private static native int NPixelFormatGetSeparated(int pixelFormat, IntByReference piPixelFormat);

	/**
	 * extraChannel is reduced to its int value, so a null argument throws before the native call.
	 */
	public NPixelFormat getWithExtraChannel(NExtraChannel extraChannel) {
		IntByReference piPixelFormat = new IntByReference();
		int result = NPixelFormatGetWithExtraChannel(value, extraChannel.getValue(), piPixelFormat);
		NResult.check(result);
		return new NPixelFormat(piPixelFormat.getValue());
	}

	private static native int NPixelFormatGetWithExtraChannel(int pixelFormat, int extraChannel, IntByReference piPixelFormat);

	/**
	 * Asks the native library whether the held code is a valid format. This is useful for codes
	 * wrapped with the int constructor, which does no such check.
	 */
	public boolean isValid() {
		return NPixelFormatIsValid(value);
	}

	private static native boolean NPixelFormatIsValid(int pixelFormat);

	/**
	 * Fills piMediaFormat with a newly allocated native string; toString(String) frees that handle
	 * with NTypes.free.
	 */
	private static native int NPixelFormatToStringN(int pixelFormat, HNString hMediaFormat, HNStringByReference piMediaFormat);

	/**
	 * Passes a null format on, which leaves the default text to the native formatter.
	 */
	@Override
	public final String toString() {
		return toString(null);
	}

	/**
	 * Each of the three stages is undone in a finally block: the format is wrapped, the native
	 * formatter fills a string handle, and that handle is converted to Java text and then freed.
	 */
	public final String toString(String format) {
		NStringWrapper hFormat = new NStringWrapper(format);
		try {
			HNStringByReference phMediaFormat = new HNStringByReference();
			int result = NPixelFormatToStringN(value, hFormat.getHandle(), phMediaFormat);
			NResult.check(result);
			// The inner finally frees the native string even if converting it throws. The outer
			// finally still disposes the wrapped format if the native call or the status check
			// fails.
			HNString hMediaFormat = phMediaFormat.getValue();
			try {
				return NTypes.toString(hMediaFormat);
			} finally {
				NTypes.free(hMediaFormat);
			}
		} finally {
			hFormat.dispose();
		}
	}

	/**
	 * Fills phType with a handle to the native type object and returns a status code. Both the
	 * NTypeMap callback and nativeTypeOf call it.
	 */
	static native int NPixelFormatTypeOf(HNObjectByReference phType);

	/**
	 * Defaults padding to 1, so calcRowLongSize(640, 3) makes the same native call as
	 * calcRowLongSize(640, 3, 1).
	 */
	public static long calcRowLongSize(int rowWidth, int componentCount) {
		return calcRowLongSize(rowWidth, componentCount, 1);
	}

	/**
	 * Computes a row size from a width and a component count without needing a format instance,
	 * and keeps the result as a long.
	 */
	public static long calcRowLongSize(int rowWidth, int componentCount, int padding) {
		// Negative padding is rejected before it is converted to a NativeSize. For example,
		// calcRowLongSize(640, 3, -1) throws IllegalArgumentException and the native function is
		// never called.
		if (padding < 0) {
			throw new IllegalArgumentException("alignment is less than zero");
		}
		NativeSizeByReference rowSize = new NativeSizeByReference();
		int result = NPixelFormatCalcRowSize(rowWidth, componentCount, new NativeSize(padding), rowSize);
		NResult.check(result);
		return rowSize.getValue().longValue();
	}

	/**
	 * Defaults padding to 1, like calcRowLongSize(int, int).
	 */
	public static int calcRowSize(int rowWidth, int componentCount) {
		return calcRowSize(rowWidth, componentCount, 1);
	}

	/**
	 * Identical to calcRowLongSize(int, int, int), including the padding check, except that the
	 * native size is narrowed to int at the end.
	 */
	public static int calcRowSize(int rowWidth, int componentCount, int padding) {
		if (padding < 0) {
			throw new IllegalArgumentException("alignment is less than zero");
		}
		NativeSizeByReference rowSize = new NativeSizeByReference();
		int result = NPixelFormatCalcRowSize(rowWidth, componentCount, new NativeSize(padding), rowSize);
		NResult.check(result);
		return rowSize.getValue().intValue();
	}

	private static native int NPixelFormatCalcRowSize(int rowWidth, int componentCount, NativeSize padding, NativeSizeByReference rowSize);

	/**
	 * Returns the native type object for pixel formats as an NType wrapper, which takes over the
	 * handle produced by the native call.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		int result = NPixelFormatTypeOf(hType);
		NResult.check(result);
		HNObject handle = hType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// The handle is cleared once the wrapper owns it. On success the finally block
			// therefore passes null to NObject.unref; the raw handle reaches unref only when
			// fromHandle throws.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}
}
