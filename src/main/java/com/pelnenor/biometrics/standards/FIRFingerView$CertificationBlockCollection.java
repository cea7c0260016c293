/*
 * Presents the certification blocks stored in a finger view as a collection of
 * BDIFCertificationBlock values, which cross the native boundary as BDIFCertificationBlockData
 * structures. Implemented operations call the matching FirFingerView certification-block native
 * with the collection handle and the caller's arguments, and return its status code unchanged.
 * Operations that are not available throw UnsupportedOperationException. The owning view creates
 * one instance up front, and getCertificationBlocks hands back that instance.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRFingerView$CertificationBlockCollection extends NStructureCollection<BDIFCertificationBlock, BDIFCertificationBlockData> {

	/**
	 * The owner passed here is the view whose constructor creates this collection.
	 */
	protected FIRFingerView$CertificationBlockCollection(FIRFingerView owner) {
		super(BDIFCertificationBlock.class, BDIFCertificationBlockData.class, owner);
	}

	/**
	 * Appending reports the new element's index, and bulk reads use the native pointer-and-count
	 * form. The caller-sized array form is switched off, and its getAllNative override throws.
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

	/**
	 * No object-to-collection transform is provided, so asking for one throws.
	 */
	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Inserts before index via the Insert native, and any bounds checking happens on the native
	 * side.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, int index, BDIFCertificationBlockData value) {
		return FIRFingerView.FirFingerViewInsertCertificationBlock(collectionHandle, index, value);
	}

	@Override
	protected int addNative(HNObject collectionHandle, BDIFCertificationBlockData value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The Add native appends and writes the position it used into index. The plain two-argument
	 * addNative above throws instead.
	 */
	@Override
	protected int addWithOutIndexNative(HNObject collectionHandle, BDIFCertificationBlockData value, IntByReference index) {
		return FIRFingerView.FirFingerViewAddCertificationBlock(collectionHandle, value, index);
	}

	@Override
	protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes every certification block in one native call.
	 */
	@Override
	protected int clearNative(HNObject collectionHandle) {
		return FIRFingerView.FirFingerViewClearCertificationBlocks(collectionHandle);
	}

	/**
	 * The native copies the block at index into refValue, which the caller allocates.
	 */
	@Override
	protected int getNative(HNObject collectionHandle, int index, BDIFCertificationBlockData refValue) {
		return FIRFingerView.FirFingerViewGetCertificationBlock(collectionHandle, index, refValue);
	}

	@Override
	protected int getAllNative(HNObject collectionHandle, NStructureArray<BDIFCertificationBlock, BDIFCertificationBlockData> values, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * values receives a pointer to all blocks and count receives how many there are.
	 */
	@Override
	protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference count) {
		return FIRFingerView.FirFingerViewGetCertificationBlocks(collectionHandle, values, count);
	}

	@Override
	protected int removeNative(HNObject collectionHandle, int index) {
		return FIRFingerView.FirFingerViewRemoveCertificationBlockAt(collectionHandle, index);
	}

	/**
	 * Range removal and change-notification registration are not available and throw. Single
	 * removal uses removeNative above.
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
	 * Replaces the block at index in place through the Set native.
	 */
	@Override
	protected int setNative(HNObject collectionHandle, int index, BDIFCertificationBlockData value) {
		return FIRFingerView.FirFingerViewSetCertificationBlock(collectionHandle, index, value);
	}

	@Override
	protected int getCapacityNative(HNObject collectionHandle, IntByReference capacity) {
		return FIRFingerView.FirFingerViewGetCertificationBlockCapacity(collectionHandle, capacity);
	}

	/**
	 * The new capacity is passed by value. The getter above and the count below come back through
	 * IntByReference.
	 */
	@Override
	protected int setCapacityNative(HNObject collectionHandle, int capacity) {
		return FIRFingerView.FirFingerViewSetCertificationBlockCapacity(collectionHandle, capacity);
	}

	@Override
	protected int sizeNative(HNObject collectionHandle, IntByReference count) {
		return FIRFingerView.FirFingerViewGetCertificationBlockCount(collectionHandle, count);
	}
}
