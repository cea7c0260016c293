package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Read-only view of the owning image's planes, each one an NBuffer. Change events are unsupported.
 */
public final class NImage$PlaneCollection extends NObjectReadOnlyCollection<NBuffer> {

	NImage$PlaneCollection(NImage images) {
		super(NBuffer.class, images);
	}

	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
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
		return true;
	}

}
