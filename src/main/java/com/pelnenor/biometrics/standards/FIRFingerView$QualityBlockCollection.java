/*
 * Gives access to a finger view's quality blocks as a collection of BDIFQualityBlock values, each
 * copied through a BDIFQualityBlockData structure. Supported operations are thin pass-throughs to
 * the FirFingerView quality-block natives, taking the collection handle and returning the native
 * status code. The remaining operations throw UnsupportedOperationException. FIRFingerView creates
 * one instance in its constructor and returns it from getQualityBlocks.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRFingerView$QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

	/**
	 * Binds the collection to its owning view and names the element and structure classes.
	 */
	protected FIRFingerView$QualityBlockCollection(FIRFingerView owner) {
		super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
	}

	/**
	 * Declares appending with index feedback and the pointer-and-count bulk read as available. The
	 * array-filling bulk read is declared unavailable, and its override throws.
	 */
	@Override
	protected boolean supportsAddWithOutIndex() {
		return true;
	}

	@Override
	protected boolean supportsGetAll() {
		return false;
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Positional insert goes straight to the Insert native without a Java-side bounds check.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, int index, BDIFQualityBlockData value) {
		return FIRFingerView.FirFingerViewInsertQualityBlock(collectionHandle, index, value);
	}

	/**
	 * Only the index-reporting append below reaches native code, so this two-argument form throws.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, BDIFQualityBlockData value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The Add native appends and stores the resulting position in index.
	 */
	@Override
	protected int addWithOutIndexNative(HNObject collectionHandle, BDIFQualityBlockData value, IntByReference index) {
		return FIRFingerView.FirFingerViewAddQualityBlock(collectionHandle, value, index);
	}

	@Override
	protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Clears all quality blocks in a single native call.
	 */
	@Override
	protected int clearNative(HNObject collectionHandle) {
		return FIRFingerView.FirFingerViewClearQualityBlocks(collectionHandle);
	}

	/**
	 * The element at index is copied into the caller's refValue structure.
	 */
	@Override
	protected int getNative(HNObject collectionHandle, int index, BDIFQualityBlockData refValue) {
		return FIRFingerView.FirFingerViewGetQualityBlock(collectionHandle, index, refValue);
	}

	@Override
	protected int getAllNative(HNObject collectionHandle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> values, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The native returns a pointer to all quality blocks in values and their count in count.
	 */
	@Override
	protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference count) {
		return FIRFingerView.FirFingerViewGetQualityBlocks(collectionHandle, values, count);
	}

	@Override
	protected int removeNative(HNObject collectionHandle, int index) {
		return FIRFingerView.FirFingerViewRemoveQualityBlockAt(collectionHandle, index);
	}

	/**
	 * Range removal and change callbacks are not available and throw.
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
	 * Overwrites the quality block at index.
	 */
	@Override
	protected int setNative(HNObject collectionHandle, int index, BDIFQualityBlockData value) {
		return FIRFingerView.FirFingerViewSetQualityBlock(collectionHandle, index, value);
	}

	@Override
	protected int getCapacityNative(HNObject collectionHandle, IntByReference capacity) {
		return FIRFingerView.FirFingerViewGetQualityBlockCapacity(collectionHandle, capacity);
	}

	/**
	 * The capacity is given by value, while reads of capacity and count use IntByReference.
	 */
	@Override
	protected int setCapacityNative(HNObject collectionHandle, int capacity) {
		return FIRFingerView.FirFingerViewSetQualityBlockCapacity(collectionHandle, capacity);
	}

	@Override
	protected int sizeNative(HNObject collectionHandle, IntByReference count) {
		return FIRFingerView.FirFingerViewGetQualityBlockCount(collectionHandle, count);
	}
}
