/*
 * Wraps the vendor extended data entries of a finger view as a collection of BDIFFPExtendedData
 * values, marshalled through BDIFFPExtendedDataData structures. Each implemented operation calls
 * the matching FirFingerView vendor-extended-data native with the collection handle and the
 * caller's arguments, and returns its status code. Each operation that is not available throws
 * UnsupportedOperationException. The owning view builds a single instance, which
 * getVendorExtendedData returns every time.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRFingerView$VendorExtendedDataCollection extends NStructureCollection<BDIFFPExtendedData, BDIFFPExtendedDataData> {

	/**
	 * Passes the element class, structure class and owning view to the base collection.
	 */
	protected FIRFingerView$VendorExtendedDataCollection(FIRFingerView owner) {
		super(BDIFFPExtendedData.class, BDIFFPExtendedDataData.class, owner);
	}

	/**
	 * Appending with index feedback and the pointer-and-count bulk read are advertised. The
	 * array-filling read is not, and its override throws.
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
	 * No object-to-collection transform exists, so this throws.
	 */
	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Inserts at index through the Insert native, with no Java-side range check.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, int index, BDIFFPExtendedDataData value) {
		return FIRFingerView.FirFingerViewInsertVendorExtendedData(collectionHandle, index, value);
	}

	/**
	 * The two-argument add throws, and appends go through addWithOutIndexNative, which reports the
	 * position.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, BDIFFPExtendedDataData value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addWithOutIndexNative(HNObject collectionHandle, BDIFFPExtendedDataData value, IntByReference index) {
		return FIRFingerView.FirFingerViewAddVendorExtendedData(collectionHandle, value, index);
	}

	@Override
	protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes all vendor extended data entries at once.
	 */
	@Override
	protected int clearNative(HNObject collectionHandle) {
		return FIRFingerView.FirFingerViewClearVendorExtendedData(collectionHandle);
	}

	/**
	 * Copies the entry at index into the caller-supplied structure.
	 */
	@Override
	protected int getNative(HNObject collectionHandle, int index, BDIFFPExtendedDataData refValue) {
		return FIRFingerView.FirFingerViewGetVendorExtendedData(collectionHandle, index, refValue);
	}

	@Override
	protected int getAllNative(HNObject collectionHandle, NStructureArray<BDIFFPExtendedData, BDIFFPExtendedDataData> values, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The plural native writes a pointer to all entries into values and their number into count.
	 */
	@Override
	protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference count) {
		return FIRFingerView.FirFingerViewGetVendorExtendedDatas(collectionHandle, values, count);
	}

	@Override
	protected int removeNative(HNObject collectionHandle, int index) {
		return FIRFingerView.FirFingerViewRemoveVendorExtendedDataAt(collectionHandle, index);
	}

	/**
	 * Removing a range and attaching or detaching change callbacks all throw.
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
	 * Replaces the entry at index through the Set native.
	 */
	@Override
	protected int setNative(HNObject collectionHandle, int index, BDIFFPExtendedDataData value) {
		return FIRFingerView.FirFingerViewSetVendorExtendedData(collectionHandle, index, value);
	}

	@Override
	protected int getCapacityNative(HNObject collectionHandle, IntByReference capacity) {
		return FIRFingerView.FirFingerViewGetVendorExtendedDataCapacity(collectionHandle, capacity);
	}

	/**
	 * Sets capacity by value, while capacity and count are read back through IntByReference.
	 */
	@Override
	protected int setCapacityNative(HNObject collectionHandle, int capacity) {
		return FIRFingerView.FirFingerViewSetVendorExtendedDataCapacity(collectionHandle, capacity);
	}

	@Override
	protected int sizeNative(HNObject collectionHandle, IntByReference count) {
		return FIRFingerView.FirFingerViewGetVendorExtendedDataCount(collectionHandle, count);
	}
}
