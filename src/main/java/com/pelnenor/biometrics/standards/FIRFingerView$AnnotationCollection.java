/*
 * Exposes the annotation entries of a finger view as a collection of BDIFFPAnnotation values,
 * marshalled through BDIFFPAnnotationData structures. Each override either forwards to the
 * matching static FirFingerView annotation native, passing the collection handle and arguments
 * unchanged and returning its int status code, or throws UnsupportedOperationException.
 * FIRFingerView builds one instance in its constructor and returns that same instance from
 * getAnnotations.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class FIRFingerView$AnnotationCollection extends NStructureCollection<BDIFFPAnnotation, BDIFFPAnnotationData> {

	/**
	 * Gives the base collection the element class, the native structure class and the owning view.
	 */
	protected FIRFingerView$AnnotationCollection(FIRFingerView owner) {
		super(BDIFFPAnnotation.class, BDIFFPAnnotationData.class, owner);
	}

	/**
	 * Together with the next two flags, this states which operations the collection implements. It
	 * can append and write the new position back, and it can fetch all elements through a
	 * native-filled pointer and count. It cannot fill a caller-sized array, and the matching
	 * getAllNative throws.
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

	@Override
	protected int addNative(HNObject collectionHandle, int index, BDIFFPAnnotationData value) {
		return FIRFingerView.FirFingerViewInsertAnnotation(collectionHandle, index, value);
	}

	/**
	 * The index-less add throws. The Add native is reached only through addWithOutIndexNative,
	 * which writes the new element's position into index.
	 */
	@Override
	protected int addNative(HNObject collectionHandle, BDIFFPAnnotationData value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addWithOutIndexNative(HNObject collectionHandle, BDIFFPAnnotationData value, IntByReference index) {
		return FIRFingerView.FirFingerViewAddAnnotation(collectionHandle, value, index);
	}

	/**
	 * Change callbacks cannot be attached here, and the matching remove override also throws.
	 */
	@Override
	protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int clearNative(HNObject collectionHandle) {
		return FIRFingerView.FirFingerViewClearAnnotations(collectionHandle);
	}

	/**
	 * refValue is a caller-supplied structure that the native fills in place with the element at
	 * index.
	 */
	@Override
	protected int getNative(HNObject collectionHandle, int index, BDIFFPAnnotationData refValue) {
		return FIRFingerView.FirFingerViewGetAnnotation(collectionHandle, index, refValue);
	}

	@Override
	protected int getAllNative(HNObject collectionHandle, NStructureArray<BDIFFPAnnotation, BDIFFPAnnotationData> values, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The native writes a pointer to every annotation into values and their number into count.
	 */
	@Override
	protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference count) {
		return FIRFingerView.FirFingerViewGetAnnotations(collectionHandle, values, count);
	}

	@Override
	protected int removeNative(HNObject collectionHandle, int index) {
		return FIRFingerView.FirFingerViewRemoveAnnotationAt(collectionHandle, index);
	}

	/**
	 * Only single-element removal reaches native code, and range removal throws.
	 */
	@Override
	protected int removeRangeNative(HNObject collectionHandle, int startIndex, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject collectionHandle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setNative(HNObject collectionHandle, int index, BDIFFPAnnotationData value) {
		return FIRFingerView.FirFingerViewSetAnnotation(collectionHandle, index, value);
	}

	/**
	 * Capacity and size are read through IntByReference out parameters, while the new capacity is
	 * passed to the setter by value.
	 */
	@Override
	protected int getCapacityNative(HNObject collectionHandle, IntByReference capacity) {
		return FIRFingerView.FirFingerViewGetAnnotationCapacity(collectionHandle, capacity);
	}

	@Override
	protected int setCapacityNative(HNObject collectionHandle, int capacity) {
		return FIRFingerView.FirFingerViewSetAnnotationCapacity(collectionHandle, capacity);
	}

	@Override
	protected int sizeNative(HNObject collectionHandle, IntByReference count) {
		return FIRFingerView.FirFingerViewGetAnnotationCount(collectionHandle, count);
	}
}
