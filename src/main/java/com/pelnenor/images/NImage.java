/*
 * Wraps a native media-library image handle and reads its properties through the bound native
 * functions. The static initializer binds the natives and registers a type lookup and a handle
 * wrapper with the type map, which lets NObject.fromHandle build NImage objects. Both factory
 * methods check their arguments, call a native create function, check its status, and pass the new
 * handle to fromNewHandle, which either wraps it or releases it. Every getter follows the same
 * steps: it allocates an out reference, calls the native function with getHandle(), checks the
 * status and reads the value. The nested collections send plane and palette access to the NImage
 * natives, and every operation they do not back throws UnsupportedOperationException.
 */
package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.ArrayCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

/**
 * A raster image held by the native media library: its size, row stride, pixel format,
 * resolution and image information.
 */
public class NImage extends NObject {

	static {
		// Binds the native methods below before the type map can call NImageTypeOf through the
		// native type lookup registered below. Handles of the native image type are wrapped by the
		// handle wrapper registered with it.
		Native.register(NImage.class, NMedia.NATIVE_LIBRARY);
		// The four classes after the handle wrapper are passed along with this registration of the
		// NImage type.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return NImage.NImageTypeOf(value);
			}
		}, NImage.class,
				new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						// The constructor gets false for incRef, so the wrapper takes over the
						// reference the handle already holds instead of adding one.
						return new NImage(handle, false);
					}
				}, NImageInfo.class, NPixelFormat.class, NBuffer.class, NVideoFormat.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int NImageTypeOf(HNObjectByReference phType);

	/**
	 * Both factory methods below pass 0 for flags.
	 */
	private static native int NImageCreateFromImageEx(int pixelFormat, NativeSize stride, HNObject hSrcImage, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromVideoSampleEx(HNObject hVideoFormat, byte[] pSample, NativeSize sampleSize, int flags, HNObjectByReference phImage);

	private static native int NImageGetWidth(HNObject hImage, IntByReference pValue);

	private static native int NImageGetHeight(HNObject hImage, IntByReference pValue);

	private static native int NImageGetStride(HNObject hImage, NativeSizeByReference pValue);

	private static native int NImageGetPixelFormat(HNObject hImage, IntByReference pValue);

	private static native int NImageGetHorzResolution(HNObject hImage, FloatByReference pValue);

	private static native int NImageGetVertResolution(HNObject hImage, FloatByReference pValue);

	private static native int NImageGetInfo(HNObject hImage, HNObjectByReference phInfo);

	static native int NImageGetPalette(HNObject hImage, HNObjectByReference phPalette);

	static native int NImageSetPalette(HNObject hImage, ByteBuffer pPalette, NativeSize paletteSize, int paletteLength);

	static native int NImageGetPaletteSize(HNObject hImage, NativeSizeByReference pValue);

	static native int NImageGetPaletteLength(HNObject hImage, IntByReference pValue);

	static native int NImageGetPaletteEntry(HNObject hImage, int index, HNObjectByReference phValue);

	static native int NImageSetPaletteEntry(HNObject hImage, int index, HNObject hValue);

	static native int NImageGetPlaneCount(HNObject hImage, IntByReference pValue);

	static native int NImageGetPlane(HNObject hImage, int index, HNObjectByReference phValue);

	static native int NImageGetPlanes(HNObject hImage, NObjectArray<NBuffer> arhValues, int valuesLength);

	// ===========================================================
	// Public static methods
	// ===========================================================

	/**
	 * Creates a new image with the pixels of srcImage converted to pixelFormat, with rows of
	 * stride bytes. The new image has its own pixel memory.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, int stride, NImage srcImage) {
		// Arguments are checked before any native call, so bad input never allocates a native
		// image.
		if (pixelFormat == null) throw new NullPointerException("pixelFormat");
		if (srcImage == null) throw new NullPointerException("srcImage");
		// Zero passes this check and is sent as is. Only a negative stride is rejected before it
		// becomes a NativeSize.
		if (stride < 0) throw new IllegalArgumentException("stride is less than zero");
		HNObjectByReference phImage = new HNObjectByReference();
		// The status is checked before phImage is read, so fromNewHandle only ever gets a handle
		// from a create call that succeeded.
		NResult.check(NImageCreateFromImageEx(pixelFormat.getValue(), new NativeSize(stride), srcImage.getHandle(), 0, phImage));
		return fromNewHandle(phImage.getValue());
	}

	/**
	 * Creates an image from one raw video sample laid out as videoFormat describes (its size and
	 * media subtype). The sample bytes are copied.
	 */
	public static NImage fromVideoSample(NVideoFormat videoFormat, byte[] sample) {
		if (videoFormat == null) throw new NullPointerException("videoFormat");
		if (sample == null) throw new NullPointerException("sample");
		HNObjectByReference phImage = new HNObjectByReference();
		// The size comes from sample.length, so an empty array reaches the native call with size
		// 0.
		NResult.check(NImageCreateFromVideoSampleEx(videoFormat.getHandle(), sample, new NativeSize(sample.length), 0, phImage));
		return fromNewHandle(phImage.getValue());
	}

	/**
	 * Takes the reference of a newly created handle. If wrapping it throws, handle is still set,
	 * and the finally block releases it so it does not leak.
	 */
	private static NImage fromNewHandle(HNObject handle) {
		try {
			NImage image = NObject.fromHandle(handle, NImage.class);
			// ownership passed to the returned image
			handle = null;
			return image;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	NImage(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public int getWidth() {
		// The native call writes the width into this out reference. It is read only after the
		// status check.
		IntByReference value = new IntByReference();
		NResult.check(NImageGetWidth(getHandle(), value));
		return value.getValue();
	}

	public int getHeight() {
		IntByReference value = new IntByReference();
		NResult.check(NImageGetHeight(getHandle(), value));
		return value.getValue();
	}

	/**
	 * The number of bytes from the start of one row to the start of the next. The native size is
	 * narrowed to int; a value that does not fit throws ArithmeticException.
	 */
	public int getStride() {
		NativeSizeByReference value = new NativeSizeByReference();
		NResult.check(NImageGetStride(getHandle(), value));
		// NativeSize is read as a long first, so the range check can run before narrowing. For
		// example, 4096 returns 4096, and 3000000000 is above Integer.MAX_VALUE and throws.
		long stride = value.getValue().longValue();
		if (stride < 0 || stride > Integer.MAX_VALUE) throw new ArithmeticException();
		return (int) stride;
	}

	public NPixelFormat getPixelFormat() {
		IntByReference value = new IntByReference();
		NResult.check(NImageGetPixelFormat(getHandle(), value));
		// The raw native value is wrapped in a new NPixelFormat on each call. Nothing is cached.
		return new NPixelFormat(value.getValue());
	}

	/**
	 * Horizontal resolution in pixels per inch.
	 */
	public float getHorzResolution() {
		FloatByReference value = new FloatByReference();
		NResult.check(NImageGetHorzResolution(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Vertical resolution in pixels per inch.
	 */
	public float getVertResolution() {
		FloatByReference value = new FloatByReference();
		NResult.check(NImageGetVertResolution(getHandle(), value));
		return value.getValue();
	}

	/**
	 * The image information, such as the transform for viewing; null when the image has none.
	 */
	public NImageInfo getInfo() {
		HNObjectByReference phInfo = new HNObjectByReference();
		NResult.check(NImageGetInfo(getHandle(), phInfo));
		HNObject handle = phInfo.getValue();
		try {
			// This uses the same handoff as fromNewHandle. If the wrapper throws, the finally
			// block releases the handle. Once the wrapper succeeds, it owns the handle.
			NImageInfo info = NObject.fromHandle(handle, true, true, NImageInfo.class);
			// ownership passed to the returned object
			handle = null;
			return info;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Nested classes
	// ===========================================================

	public static final class PlaneCollection extends NObjectReadOnlyCollection<NBuffer> {

		/**
		 * Read-only view of the image's planes as NBuffer objects. The size comes from
		 * NImageGetPlaneCount, a single entry from NImageGetPlane, and the whole set from
		 * NImageGetPlanes.
		 */
		PlaneCollection(NImage images) {
			super(NBuffer.class, images);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// The planes have no change notifications, so listeners cannot be attached.
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NImage.NImageGetPlane(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NBuffer> array, int size) {
			return NImage.NImageGetPlanes(handle, array, size);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NImage.NImageGetPlaneCount(handle, value);
		}

		@Override
		protected boolean supportsGetAll() {
			// Reports that a bulk fetch is available, and getAllNative backs it with
			// NImageGetPlanes.
			return true;
		}

	}

	/**
	 * Indexed view of the palette entries. It supports only reading the length and getting or
	 * setting the entry at an index. Every add, remove, clear, capacity and change-listener
	 * operation throws UnsupportedOperationException, so the number of entries is set on the
	 * native side.
	 */
	public static final class ImagePalette extends ArrayCollection {

		ImagePalette(NImage images) {
			super(images);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			// Reads the entry at index through the owning image's handle. The handle passed in
			// belongs to the owner, not to a separate collection object.
			return NImage.NImageGetPaletteEntry(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, ArrayArray value, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference outIndex) {
		throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			// Replaces the entry in place. The palette length is unchanged.
			return NImage.NImageSetPaletteEntry(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NImage.NImageGetPaletteLength(handle, value);
		}

		/**
		 * Returns the whole palette as a single buffer, in contrast to the per-entry get.
		 */
		public NBuffer getEntries() {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NImage.NImageGetPalette(owner.getHandle(), result));
			HNObject hresult = result.getValue();
			try {
				// This is the same ownership handoff as getInfo. The handle is released only if
				// wrapping it fails.
				NBuffer buffer = (NBuffer) NObject.fromHandle(hresult, true, true, NBuffer.class);
				// The returned object now owns the handle.
				hresult = null;
				return buffer;
			} finally {
				NObject.unref(hresult);
			}
		}

		public void setEntries(ByteBuffer buffer, int paletteLength) {
			// The byte count is the buffer's remaining() value, not its capacity. For example,
			// position 4 and limit 1028 send 1024. A null buffer sends 0. The entry count is
			// passed separately as paletteLength.
			NResult.check(NImage.NImageSetPalette(owner.getHandle(), buffer, new NativeSize(buffer == null ? 0L : buffer.remaining()), paletteLength));
		}

		public final int entriesSize() {
			NativeSizeByReference result = new NativeSizeByReference();
			NResult.check(NImage.NImageGetPaletteSize(owner.getHandle(), result));
			// The native size is narrowed to int here. A negative result throws
			// ArithmeticException instead of being returned.
			int nresult = result.getValue().intValue();
			if (nresult < 0) throw new ArithmeticException();
			return nresult;
		}

	}

	/**
	 * Holds a palette buffer together with its entry count. It has no setters, so both values stay
	 * as given to the constructor.
	 */
	static final class ExportPaletteResult {
		private NBuffer palette;
		private int paletteLength;

		ExportPaletteResult(NBuffer palette, int paletteLength) {
			this.palette = palette;
			this.paletteLength = paletteLength;
		}

		public NBuffer getPalette() {
			return palette;
		}

		public int getPaletteLength() {
			return paletteLength;
		}
	}

}
