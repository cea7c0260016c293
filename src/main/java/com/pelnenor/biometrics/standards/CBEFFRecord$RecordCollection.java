/*
 * Adapts the child records of a CBEFFRecord to the generic NObjectCollection base by forwarding
 * each native hook to a package-private CbeffRecord* function declared on CBEFFRecord. Appending
 * without an index, clearing, reading one or all items, replacing, removing at an index and
 * counting are forwarded. Inserting at an index, capacity, removal by value or range, and change
 * callbacks throw UnsupportedOperationException. The base class supplies the handle argument to
 * every hook.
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

public final class CBEFFRecord$RecordCollection extends NObjectCollection<CBEFFRecord> {

	/**
	 * Package-private, so only code in this package, such as CBEFFRecord's records field
	 * initializer, creates it, with the owning record as parent.
	 */
	CBEFFRecord$RecordCollection(CBEFFRecord parent) {
		super(CBEFFRecord.class, parent);
	}

	/**
	 * This hook and the others below that throw mark operations this collection does not offer, so
	 * reaching them fails with UnsupportedOperationException instead of a native call.
	 */
	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback pCallback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int addNative(HNObject handle, int index, HNObject value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Appends a child record to the end; the native function fills pIndex with a value the base
	 * class can read.
	 */
	@Override
	protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference pIndex) {
		return CBEFFRecord.CbeffRecordAddRecord(handle, value, pIndex);
	}

	@Override
	protected int clearNative(HNObject handle) {
		return CBEFFRecord.CbeffRecordClearRecords(handle);
	}

	@Override
	protected int getAllNative(HNObject handle, NObjectArray<CBEFFRecord> objects, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fetches all children in one native call, which yields an array pointer and a count; this
	 * goes with supportsGetAllOut returning true, since getAllNative throws.
	 */
	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference phRecords, IntByReference pCount) {
		return CBEFFRecord.CbeffRecordGetRecords(handle, phRecords, pCount);
	}

	@Override
	protected int getCapacityNative(HNObject handle, IntByReference pCapacity) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getNative(HNObject handle, int index, HNObjectByReference phObject) {
		return CBEFFRecord.CbeffRecordGetRecord(handle, index, phObject);
	}

	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback pCallback) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject handle, int index) {
		return CBEFFRecord.CbeffRecordRemoveRecordAt(handle, index);
	}

	@Override
	protected int removeRangeNative(HNObject handle, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference pIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject handle, int capacity) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setNative(HNObject handle, int index, HNObject value) {
		return CBEFFRecord.CbeffRecordSetRecord(handle, index, value);
	}

	@Override
	protected int sizeNative(HNObject handle, IntByReference pSize) {
		return CBEFFRecord.CbeffRecordGetRecordCount(handle, pSize);
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	/**
	 * Gives the base class a transform that turns a CBEFFRecord into its records collection.
	 */
	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		return new CBEFFRecord$RecordCollection$ObjectToCollection();
	}
}
