/*
 * Adapts the finger views stored in a native FIRecord to the generic NObjectCollection, so that
 * the base class's index-based operations run against the native record. Each hook the base class
 * calls either forwards the owning record's handle to a FIRecord native function or throws
 * UnsupportedOperationException. The forwarded hooks cover append, clear, count, capacity, get by
 * index and remove by index. Insert at an index, set, range removal, bulk reads, removal by item,
 * change callbacks and the object-to-collection transform all throw, and any base-class operation
 * that reaches one of them gets that exception.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRecord$FingerViewCollection extends NObjectCollection<FIRFingerView> {

	/**
	 * Package-private, so only code in this package, such as FIRecord's constructor, can build
	 * one; it passes the element type FIRFingerView and the owning record to the base class.
	 */
	FIRecord$FingerViewCollection(FIRecord fir) {
		super(FIRFingerView.class, fir);
	}

	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject handle, int index, HNObject itemHandle) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addWithOutIndexNative(HNObject handle, HNObject itemHandle, IntByReference index) {
		// Appends at the end; the native call writes the position it chose into index, which is
		// why this variant is supported while addNative with a caller-chosen index is not.
		return FIRecord.FIRecordAddFingerView(handle, itemHandle, index);
	}

	@Override
	protected int clearNative(HNObject handle) {
		return FIRecord.FIRecordClearFingerViews(handle);
	}

	@Override
	protected int getAllNative(HNObject handle, NObjectArray<FIRFingerView> items, int itemsSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference itemsSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getCapacityNative(HNObject handle, IntByReference capacity) {
		// Capacity is reserved storage, separate from the count returned by sizeNative.
		return FIRecord.FIRecordGetFingerViewCapacity(handle, capacity);
	}

	@Override
	protected int getNative(HNObject handle, int index, HNObjectByReference itemHandle) {
		// The native call fills itemHandle with the view at index; the base class turns that
		// handle into a FIRFingerView.
		return FIRecord.FIRecordGetFingerView(handle, index, itemHandle);
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject handle, int index) {
		return FIRecord.FIRecordRemoveFingerViewAt(handle, index);
	}

	@Override
	protected int removeRangeNative(HNObject handle, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeWithOutIndexNative(HNObject handle, HNObject itemHandle, IntByReference index) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject handle, int capacity) {
		return FIRecord.FIRecordSetFingerViewCapacity(handle, capacity);
	}

	@Override
	protected int setNative(HNObject handle, int index, HNObject itemHandle) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int sizeNative(HNObject handle, IntByReference size) {
		return FIRecord.FIRecordGetFingerViewCount(handle, size);
	}

}
