/*
 * Read-only view of the attribute objects held by a native friction-ridge object, plugging
 * NFrictionRidge's package native functions into the hooks of NObjectReadOnlyCollection. Reads go
 * through a count, an indexed get and a bulk get-all-out call. Change notifications are added and
 * removed through the objects-changed callbacks. The owning NFrictionRidge creates one instance as
 * a field and returns it from getObjects.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NFrictionRidge$ObjectCollection extends NObjectReadOnlyCollection<NFAttributes> {

	// =========================================================
	// Package protected constructors
	// =========================================================

	protected NFrictionRidge$ObjectCollection(NFrictionRidge nFrictionRidge) {
		super(NFAttributes.class, nFrictionRidge);
	}

	@Override
	protected int addCollectionChangedNative(HNObject hObject, HNCallback handler) {
		return NFrictionRidge.NFrictionRidgeAddObjectsCollectionChanged(hObject, handler);
	}

	@Override
	protected int getAllNative(HNObject hObject, NObjectArray<NFAttributes> array, int index) {
		// Filling a caller-supplied array is not offered; bulk reads use getAllOutNative instead,
		// which supportsGetAllOut reports as available.
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject hObject, PointerByReference pArray, IntByReference pCount) {
		return NFrictionRidge.NFrictionRidgeGetObjects(hObject, pArray, pCount);
	}

	@Override
	protected int getNative(HNObject hObject, int index, HNObjectByReference phItem) {
		return NFrictionRidge.NFrictionRidgeGetObject(hObject, index, phItem);
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		return new NTypes.TargetTransform() {
			
			@Override
			public Object transform(NObject source) {
				// Maps a source object to its collection by casting it to NFrictionRidge, so a
				// source of any other type ends in a ClassCastException.
				return ((NFrictionRidge) source).getObjects();
			}
		};
	}

	@Override
	protected int removeCollectionChangedNative(HNObject hObject, HNCallback handler) {
		return NFrictionRidge.NFrictionRidgeRemoveObjectsCollectionChanged(hObject, handler);
	}

	@Override
	protected int sizeNative(HNObject hObject, IntByReference pSize) {
		return NFrictionRidge.NFrictionRidgeGetObjectCount(hObject, pSize);
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected boolean supportsCollectionChanged() {
		return true;
	}

}
