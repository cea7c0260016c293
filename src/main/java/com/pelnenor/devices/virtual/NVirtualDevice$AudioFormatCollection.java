/*
 * Exposes a native virtual device's audio format list as a Java collection of NAudioFormat by
 * forwarding each collection hook to a static native function declared in NVirtualDevice. Each
 * forwarding hook passes the device handle through and returns the native int status unchanged.
 * Only insert, append, clear, get, remove at an index, set and count reach native code; every
 * other hook throws UnsupportedOperationException, so any base-class operation built on those
 * hooks fails for this collection.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NVirtualDevice$AudioFormatCollection extends NObjectCollection<NAudioFormat> {
	/**
	 * NVirtualDevice's handle constructor passes itself for both device and owner, so there this
	 * field and the base-class owner name the same object.
	 */
	final NVirtualDevice device;
	NVirtualDevice$AudioFormatCollection(NVirtualDevice device, NVirtualDevice owner) {
	super(NAudioFormat.class, owner);
	this.device = device;
	}
	@Override protected int addCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	/**
	 * Inserts the object's handle at the given position in the native list, shifting later
	 * entries, in contrast to the append below.
	 */
	@Override protected int addNative(HNObject handle, int index, HNObject value) { return NVirtualDevice.NVirtualDeviceInsertAudioFormat(handle, index, value); }
	/**
	 * Appends the handle; the native call writes the new element's position into index, so no
	 * separate count query is needed to find it.
	 */
	@Override protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) { return NVirtualDevice.NVirtualDeviceAddAudioFormat(handle, value, index); }
	@Override protected int clearNative(HNObject handle) { return NVirtualDevice.NVirtualDeviceClearAudioFormats(handle); }
	@Override protected int getAllNative(HNObject handle, NObjectArray<NAudioFormat> outArray, int arraySize) { throw new UnsupportedOperationException(); }
	@Override protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) { throw new UnsupportedOperationException(); }
	@Override protected int getCapacityNative(HNObject handle, IntByReference size) { throw new UnsupportedOperationException(); }
	/**
	 * Fills value with a handle, not an NAudioFormat; wrapping the handle in a Java object is left
	 * to the code that calls this hook.
	 */
	@Override protected int getNative(HNObject handle, int index, HNObjectByReference value) { return NVirtualDevice.NVirtualDeviceGetAudioFormat(handle, index, value); }
	@Override protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) { throw new UnsupportedOperationException(); }
	@Override protected int removeNative(HNObject handle, int index) { return NVirtualDevice.NVirtualDeviceRemoveAudioFormat(handle, index); }
	@Override protected int removeRangeNative(HNObject handle, int index, int count) { throw new UnsupportedOperationException(); }
	@Override protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference outCount) { throw new UnsupportedOperationException(); }
	@Override protected int setCapacityNative(HNObject handle, int size) { throw new UnsupportedOperationException(); }
	@Override protected int setNative(HNObject handle, int index, HNObject value) { return NVirtualDevice.NVirtualDeviceSetAudioFormat(handle, index, value); }
	/**
	 * The count arrives through size; the returned int is only the native status code.
	 */
	@Override protected int sizeNative(HNObject handle, IntByReference size) { return NVirtualDevice.NVirtualDeviceGetAudioFormatCount(handle, size); }
	/**
	 * No object-to-collection transform is provided, so nothing that needs one works on this
	 * collection.
	 */
	@Override protected NTypes.TargetTransform getObjectToCollection() { throw new UnsupportedOperationException(); }
}
