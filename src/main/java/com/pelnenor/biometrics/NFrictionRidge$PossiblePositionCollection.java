/*
 * Editable list of NFPosition values stored on a native friction-ridge object, with each enum
 * crossing to native code as its int value. Size, indexed get and set, insert, append with index
 * out, remove-at, clear and bulk get-all-out map onto NFrictionRidge's package native functions.
 * The overrides that throw UnsupportedOperationException leave out change notification, capacity,
 * range removal, remove-by-value and a plain append. NFrictionRidge builds one instance per object
 * and hands it out from getPossiblePositions.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NFrictionRidge$PossiblePositionCollection extends NEnumCollection<NFPosition> {

	// =========================================================
	// Package protected constructors
	// =========================================================

	protected NFrictionRidge$PossiblePositionCollection(NFrictionRidge nFrictionRidge) {
		super(NFPosition.class, nFrictionRidge);
	}

	@Override
	protected int addCollectionChangedNative(HNObject hObject, HNCallback handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject hObject, int value) {
		// A plain append is not offered here; appending goes through addWithOutIndexNative, whose
		// native call writes the new entry's index into pIndex.
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject hObject, int index, int value) {
		// The index is passed straight to the native insert call, with no bounds check on the Java
		// side.
		return NFrictionRidge.NFrictionRidgeInsertPossiblePosition(hObject, index, value);
	}

	@Override
	protected int addWithOutIndexNative(HNObject hObject, int value, IntByReference pIndex) {
		return NFrictionRidge.NFrictionRidgeAddPossiblePosition(hObject, value, pIndex);
	}

	@Override
	protected int clearNative(HNObject hObject) {
		return NFrictionRidge.NFrictionRidgeClearPossiblePositions(hObject);
	}

	@Override
	protected int getAllNative(HNObject hObject, NEnumArray<NFPosition> array, int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject hObject, PointerByReference pArray, IntByReference pCount) {
		// Bulk reads come back as a native array pointer plus a count, the path that
		// supportsGetAllOut advertises.
		return NFrictionRidge.NFrictionRidgeGetPossiblePositions(hObject, pArray, pCount);
	}

	@Override
	protected int getCapacityNative(HNObject hObject, IntByReference pSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getNative(HNObject hObject, int index, IntByReference pItem) {
		return NFrictionRidge.NFrictionRidgeGetPossiblePosition(hObject, index, pItem);
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject hObject, HNCallback handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject hObject, int index) {
		return NFrictionRidge.NFrictionRidgeRemovePossiblePositionAt(hObject, index);
	}

	@Override
	protected int removeRangeNative(HNObject hObject, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeWithOutIndexNative(HNObject hObject, int value, IntByReference pIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject hObject, int size) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setNative(HNObject hObject, int index, int value) {
		// Replaces the entry at index in place; the native call receives the int value rather than
		// the NFPosition itself.
		return NFrictionRidge.NFrictionRidgeSetPossiblePosition(hObject, index, value);
	}

	@Override
	protected int sizeNative(HNObject hObject, IntByReference pSize) {
		return NFrictionRidge.NFrictionRidgeGetPossiblePositionCount(hObject, pSize);
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

}
