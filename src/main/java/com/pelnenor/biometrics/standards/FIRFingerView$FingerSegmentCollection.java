/*
 * Exposes the finger segments of a finger view as a collection of FIRFingerViewSegment objects.
 * Unlike the structure-based collections, elements cross the native boundary as object handles
 * rather than copied structures. Implemented operations forward the collection handle and
 * arguments to the matching FirFingerView finger-segment native and return its status. Operations
 * that are not available throw UnsupportedOperationException. One instance per view is built by
 * the FIRFingerView constructor.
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

public final class FIRFingerView$FingerSegmentCollection extends NObjectCollection<FIRFingerViewSegment> {

	/**
	 * The constructor is package-private, so only code in this package, such as FIRFingerView, can
	 * create one.
	 */
	FIRFingerView$FingerSegmentCollection(FIRFingerView owner) {
		super(FIRFingerViewSegment.class, owner);
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The segment is passed as its native handle and inserted at index.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, int index, HNObject value) {
		return FIRFingerView.FirFingerViewInsertFingerSegment(collectionHandle, index, value);
	}

	/**
	 * Appends the segment handle, and the native writes the position used into index.
	 */
	@Override
	protected int addWithOutIndexNative(HNObject collectionHandle, HNObject value, IntByReference index) {
		return FIRFingerView.FirFingerViewAddFingerSegment(collectionHandle, value, index);
	}

	/**
	 * Change callbacks cannot be added or removed, and both callback overrides throw.
	 */
	@Override
	protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int clearNative(HNObject collectionHandle) {
		return FIRFingerView.FirFingerViewClearFingerSegments(collectionHandle);
	}

	/**
	 * The native writes the segment's object handle into refValue rather than filling a structure.
	 */
	@Override
	protected int getNative(HNObject collectionHandle, int index, HNObjectByReference refValue) {
		return FIRFingerView.FirFingerViewGetFingerSegment(collectionHandle, index, refValue);
	}

	/**
	 * Filling a caller-sized array throws. The whole list is read through getAllOutNative instead,
	 * which gets a native pointer and count.
	 */
	@Override
	protected int getAllNative(HNObject collectionHandle, NObjectArray<FIRFingerViewSegment> values, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference count) {
		return FIRFingerView.FirFingerViewGetFingerSegments(collectionHandle, values, count);
	}

	@Override
	protected int removeNative(HNObject collectionHandle, int index) {
		return FIRFingerView.FirFingerViewRemoveFingerSegmentAt(collectionHandle, index);
	}

	/**
	 * Removing by value is not available and throws. Only removal by position reaches the native.
	 */
	@Override
	protected int removeWithOutIndexNative(HNObject collectionHandle, HNObject value, IntByReference index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Range removal throws, so a range has to be removed one position at a time through
	 * removeNative.
	 */
	@Override
	protected int removeRangeNative(HNObject collectionHandle, int startIndex, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Replaces the segment at index with the given handle.
	 */
	@Override
	protected int setNative(HNObject collectionHandle, int index, HNObject value) {
		return FIRFingerView.FirFingerViewSetFingerSegment(collectionHandle, index, value);
	}

	/**
	 * Capacity and count are reported through IntByReference, while the capacity setter takes the
	 * value directly.
	 */
	@Override
	protected int getCapacityNative(HNObject collectionHandle, IntByReference capacity) {
		return FIRFingerView.FirFingerViewGetFingerSegmentCapacity(collectionHandle, capacity);
	}

	@Override
	protected int setCapacityNative(HNObject collectionHandle, int capacity) {
		return FIRFingerView.FirFingerViewSetFingerSegmentCapacity(collectionHandle, capacity);
	}

	@Override
	protected int sizeNative(HNObject collectionHandle, IntByReference count) {
		return FIRFingerView.FirFingerViewGetFingerSegmentCount(collectionHandle, count);
	}
}
