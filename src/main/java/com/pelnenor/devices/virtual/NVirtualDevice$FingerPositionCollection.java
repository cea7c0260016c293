/*
 * Exposes the finger positions a native virtual device supports as a Java collection of NFPosition
 * values, passing each value to native code as its int form. Every working hook forwards to a
 * static native function in NVirtualDevice with the device handle and returns the native status
 * code. Unlike the format collections, this one can also fetch all elements in a single call. The
 * plain index-less add, range removal, removal by value, capacity, change callbacks and the object
 * transform all throw UnsupportedOperationException.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVirtualDevice$FingerPositionCollection extends NEnumCollection<NFPosition> {
	/**
	 * Set to the same device that is passed as owner when NVirtualDevice builds its collections.
	 */
	final NVirtualDevice device;
	NVirtualDevice$FingerPositionCollection(NVirtualDevice device, NVirtualDevice owner) {
	super(NFPosition.class, owner);
	this.device = device;
	}
	/**
	 * Returning true marks the counted append below as the supported way to add without an index,
	 * since the plain index-less addNative throws.
	 */
	@Override protected boolean supportsAddWithOutIndex() { return true; }
	@Override protected int addCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	@Override protected int addNative(HNObject handle, int value) { throw new UnsupportedOperationException(); }
	@Override protected int addNative(HNObject handle, int index, int value) { return NVirtualDevice.NVirtualDeviceInsertSupportedFingerPosition(handle, index, value); }
	/**
	 * Appends value; the native call reports through index where the entry was placed.
	 */
	@Override protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) { return NVirtualDevice.NVirtualDeviceAddSupportedFingerPosition(handle, value, index); }
	@Override protected int clearNative(HNObject handle) { return NVirtualDevice.NVirtualDeviceClearSupportedFingerPositions(handle); }
	/**
	 * Copies the whole list into outArray in one native call, passing arraySize as the buffer
	 * size, so the caller must size outArray from sizeNative first.
	 */
	@Override protected int getAllNative(HNObject handle, NEnumArray<NFPosition> outArray, int arraySize) { return NVirtualDevice.NVirtualDeviceGetSupportedFingerPositions(handle, outArray, arraySize); }
	@Override protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) { throw new UnsupportedOperationException(); }
	@Override protected int getCapacityNative(HNObject handle, IntByReference size) { throw new UnsupportedOperationException(); }
	/**
	 * The element comes back as a raw int in outValue, which still has to be mapped to an
	 * NFPosition constant.
	 */
	@Override protected int getNative(HNObject handle, int index, IntByReference outValue) { return NVirtualDevice.NVirtualDeviceGetSupportedFingerPosition(handle, index, outValue); }
	@Override protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	@Override protected int removeNative(HNObject handle, int index) { return NVirtualDevice.NVirtualDeviceRemoveSupportedFingerPosition(handle, index); }
	@Override protected int removeRangeNative(HNObject handle, int index, int count) { throw new UnsupportedOperationException(); }
	@Override protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference outCount) { throw new UnsupportedOperationException(); }
	@Override protected int setCapacityNative(HNObject handle, int size) { throw new UnsupportedOperationException(); }
	@Override protected int setNative(HNObject handle, int index, int value) { return NVirtualDevice.NVirtualDeviceSetSupportedFingerPosition(handle, index, value); }
	/**
	 * Writes the entry count into size; the return value is the status code, not the count.
	 */
	@Override protected int sizeNative(HNObject handle, IntByReference size) { return NVirtualDevice.NVirtualDeviceGetSupportedFingerPositionCount(handle, size); }
	@Override protected NTypes.TargetTransform getObjectToCollection() { throw new UnsupportedOperationException(); }
}
