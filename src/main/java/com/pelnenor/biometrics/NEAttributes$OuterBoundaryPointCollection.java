/*
 * Exposes the outer boundary points of a native NEAttributes object as a collection of
 * android.graphics.Point, with NPointData as the native struct each element passes through. Each
 * override forwards to one package-private NEAttributes static native, passing the handle it is
 * given and returning the int status code unchanged. The supports* flags report which optional
 * native paths exist: appends report the new index, bulk reads come back as a native-allocated
 * array, and change notifications use callbacks. It mirrors the inner boundary collection, binding
 * the outer-boundary natives instead.
 */
package com.pelnenor.biometrics;

import android.graphics.Point;

import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NEAttributes$OuterBoundaryPointCollection extends NStructureCollection<Point, NPointData> {
	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		// Returns a new transform on each call; it holds no state, so separate instances behave
		// alike.
		return new NEAttributes$OuterBoundaryPointCollection$ObjectToCollection();
	}

	@Override
	protected int setCapacityNative(HNObject handle, int count) {
		return NEAttributes.NEAttributesSetOuterBoundaryPointCapacity(handle, count);
	}

	@Override
	protected int getCapacityNative(HNObject handle, IntByReference count) {
		return NEAttributes.NEAttributesGetOuterBoundaryPointCapacity(handle, count);
	}

	@Override
	protected int sizeNative(HNObject handle, IntByReference count) {
		return NEAttributes.NEAttributesGetOuterBoundaryPointCount(handle, count);
	}

	@Override
	protected int getNative(HNObject handle, int index, NPointData value) {
		// The native call fills the caller-supplied NPointData in place; the returned int is a
		// status code, not the point.
		return NEAttributes.NEAttributesGetOuterBoundaryPoint(handle, index, value);
	}

	@Override
	protected int setNative(HNObject handle, int index, NPointData value) {
		return NEAttributes.NEAttributesSetOuterBoundaryPoint(handle, index, value);
	}

	@Override
	protected int getAllNative(HNObject handle, NStructureArray<Point, NPointData> array, int count) {
		// No native call fills a caller-supplied array here; bulk reads are bound through
		// getAllOutNative, where the native side supplies both the array pointer and its count.
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
		return NEAttributes.NEAttributesGetOuterBoundaryPoints(handle, array, count);
	}

	@Override
	protected int addWithOutIndexNative(HNObject handle, NPointData value, IntByReference index) {
		// Appends and writes the new element's position into index, the path that
		// supportsAddWithOutIndex reports as available.
		return NEAttributes.NEAttributesAddOuterBoundaryPoint(handle, value, index);
	}

	@Override
	protected int addNative(HNObject handle, int index, NPointData value) {
		// The index-based add is bound to the native insert call rather than to setNative, so it
		// adds an element instead of replacing the one at index.
		return NEAttributes.NEAttributesInsertOuterBoundaryPoint(handle, index, value);
	}

	@Override
	protected int addNative(HNObject handle, NPointData value) {
		// A plain append without an index out-parameter has no native binding; appends go through
		// addWithOutIndexNative.
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject handle, int index) {
		return NEAttributes.NEAttributesRemoveOuterBoundaryPointAt(handle, index);
	}

	@Override
	protected int removeRangeNative(HNObject handle, int index, int count) {
		// No native range removal is bound; only single-index removal through removeNative is
		// available.
		throw new UnsupportedOperationException();
	}

	@Override
	protected int clearNative(HNObject handle) {
		return NEAttributes.NEAttributesClearOuterBoundaryPoints(handle);
	}

	protected NEAttributes$OuterBoundaryPointCollection(NEAttributes owner) {
		// Point and NPointData give the element and struct types; owner is the NEAttributes whose
		// outer points this collection reads and writes.
		super(Point.class, NPointData.class, owner);
	}

	@Override
	protected boolean supportsAddWithOutIndex() {
		return true;
	}

	@Override
	protected boolean supportsCollectionChanged() {
		return true;
	}

	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
		// Paired with removeCollectionChangedNative, which takes the same HNCallback to unregister
		// the listener.
		return NEAttributes.NEAttributesAddOuterBoundaryPointsCollectionChanged(handle, callback);
	}

	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
		return NEAttributes.NEAttributesRemoveOuterBoundaryPointsCollectionChanged(handle, callback);
	}
}
