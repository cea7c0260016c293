/*
 * Read-only collection of the NDataRecord objects held by an NDataFile, backed by native calls on
 * the file's handle. Single records come from NDataFileGetRecord by index, the count comes from
 * NDataFileGetRecordCount, and the whole set with its count comes from NDataFileGetRecords. The
 * array-fill hook and the change-notification hooks throw UnsupportedOperationException if they
 * are called.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NDataFile$RecordCollection extends NObjectReadOnlyCollection<NDataRecord> {
	
	/**
	 * NDataFile's constructor creates this with the file as owner, and NDataRecord.class fixes the
	 * element type.
	 */
	protected NDataFile$RecordCollection(NDataFile dataFile) {
		super(NDataRecord.class, dataFile);
	}
	
	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		return new NDataFile$RecordCollection$ObjectToCollection();
	}
	
	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}
	@Override
	protected int getNative(HNObject handle, int index, HNObjectByReference hRecord) {
		return NDataFile.NDataFileGetRecord(handle, index, hRecord);
	}
	@Override
	protected int getAllNative(HNObject handle, NObjectArray<NDataRecord> array, int arraySize) {
		throw new UnsupportedOperationException();
	}
	@Override
	protected int sizeNative(HNObject handle, IntByReference pSize) {
		return NDataFile.NDataFileGetRecordCount(handle, pSize);
	}
	@Override
	protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pArraySize) {
		return NDataFile.NDataFileGetRecords(handle, pArray, pArraySize);
	}
	@Override
	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}
	@Override
	protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}
}
