package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.ArrayCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

/**
 * A palette view over the owning image. Only indexed get, indexed set and size reach native code;
 * every structural change or event registration throws.
 */
public final class NImage$ImagePalette extends ArrayCollection {

		NImage$ImagePalette(NImage images) {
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
			return NImage.NImageSetPaletteEntry(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NImage.NImageGetPaletteLength(handle, value);
		}

		/**
		 * Returns the whole palette as a single buffer.
		 */
		public NBuffer getEntries() {
			HNObjectByReference result = new HNObjectByReference();
			NResult.check(NImage.NImageGetPalette(owner.getHandle(), result));
			HNObject hresult = result.getValue();
			try {
				NBuffer buffer = (NBuffer) NObject.fromHandle(hresult, true, true, NBuffer.class);
				// The returned object now owns the handle.
				hresult = null;
				return buffer;
			} finally {
				NObject.unref(hresult);
			}
		}

		public void setEntries(ByteBuffer buffer, int paletteLength) {
			// A null buffer is sent as a length of 0. paletteLength is passed separately from the
			// byte count of the buffer.
			NResult.check(NImage.NImageSetPalette(owner.getHandle(), buffer, new NativeSize(buffer == null ? 0L : buffer.remaining()), paletteLength));
		}

		/**
		 * The native size is narrowed to int. A value that wraps to negative, such as
		 * 3,000,000,000, throws ArithmeticException instead of being returned as a negative size.
		 */
		public final int entriesSize() {
			NativeSizeByReference result = new NativeSizeByReference();
			NResult.check(NImage.NImageGetPaletteSize(owner.getHandle(), result));
			int nresult = result.getValue().intValue();
			if (nresult < 0) throw new ArithmeticException();
			return nresult;
		}

	}
