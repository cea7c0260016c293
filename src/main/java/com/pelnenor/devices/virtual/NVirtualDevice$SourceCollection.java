/*
 * Exposes a native virtual device's list of source identifier strings as a Java string collection.
 * Strings cross to native code as HNString handles, which the N-suffixed native functions in
 * NVirtualDevice accept for insert, append and set. Reads come back through an
 * HNStringByReference, and each working hook returns the native status code unchanged. Bulk reads,
 * range and value removal, capacity, change callbacks and the object transform throw
 * UnsupportedOperationException.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.StringCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVirtualDevice$SourceCollection extends StringCollection {
	/**
	 * Same NVirtualDevice instance that the constructor receives as owner from NVirtualDevice's
	 * handle constructor.
	 */
	final NVirtualDevice device;
	NVirtualDevice$SourceCollection(NVirtualDevice device, NVirtualDevice owner) {
	super(owner);
	this.device = device;
	}
	/**
	 * Marks addWithOutIndexNative as the supported append path, because the two-argument addNative
	 * throws.
	 */
	@Override protected boolean supportsAddWithOutIndex() { return true; }
	@Override protected int addCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	@Override protected int addNative(HNObject handle, int index, HNString source) { return NVirtualDevice.NVirtualDeviceInsertSourceN(handle, index, source); }
	@Override protected int addNative(HNObject handle, HNString source) { throw new UnsupportedOperationException(); }
	/**
	 * Appends the string handle; the native call writes the new position into index.
	 */
	@Override protected int addWithOutIndexNative(HNObject handle, HNString source, IntByReference index) { return NVirtualDevice.NVirtualDeviceAddSourceN(handle, source, index); }
	@Override protected int clearNative(HNObject handle) { return NVirtualDevice.NVirtualDeviceClearSources(handle); }
	/**
	 * Every element must be read one index at a time through getNative, because this bulk read
	 * throws.
	 */
	@Override protected int getAllNative(HNObject handle, StringArray outArray, int arraySize) { throw new UnsupportedOperationException(); }
	@Override protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) { throw new UnsupportedOperationException(); }
	@Override protected int getCapacityNative(HNObject handle, IntByReference size) { throw new UnsupportedOperationException(); }
	/**
	 * The string arrives as a native HNString in source; converting it to a Java String and
	 * releasing it are left to the caller of this hook.
	 */
	@Override protected int getNative(HNObject handle, int index, HNStringByReference source) { return NVirtualDevice.NVirtualDeviceGetSource(handle, index, source); }
	@Override protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	@Override protected int removeNative(HNObject handle, int index) { return NVirtualDevice.NVirtualDeviceRemoveSource(handle, index); }
	@Override protected int removeRangeNative(HNObject handle, int index, int count) { throw new UnsupportedOperationException(); }
	@Override protected int removeWithOutIndexNative(HNObject handle, HNString source, IntByReference outCount) { throw new UnsupportedOperationException(); }
	@Override protected int setCapacityNative(HNObject handle, int size) { throw new UnsupportedOperationException(); }
	@Override protected int setNative(HNObject handle, int index, HNString source) { return NVirtualDevice.NVirtualDeviceSetSourceN(handle, index, source); }
	/**
	 * Returns the status code; the number of sources is written into size.
	 */
	@Override protected int sizeNative(HNObject handle, IntByReference size) { return NVirtualDevice.NVirtualDeviceGetSourceCount(handle, size); }
	@Override protected NTypes.TargetTransform getObjectToCollection() { throw new UnsupportedOperationException(); }
}
