/*
 * Presents the plug-in manager's disabled plug-in names as a string collection, where each
 * supported operation forwards to one native NPluginManager function. Capabilities are declared
 * through the supports overrides. Operations with no native counterpart throw
 * UnsupportedOperationException: capacity, indexed set, plain add, get-all into a caller array and
 * range removal. getObjectToCollection gives a transform that maps a manager object back to this
 * same collection instance.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.StringCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NPluginManager$DisabledPluginCollection extends StringCollection {

	protected NPluginManager$DisabledPluginCollection(NPluginManager owner) {
		super(owner);
	}

	/**
	 * Returning true pairs with getAllOutNative below, the implemented way to fetch every name at
	 * once; getAllNative throws instead.
	 */
	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected boolean supportsRemoveByValue() {
		return true;
	}

	/**
	 * Returning true pairs with addWithOutIndexNative, the only add path implemented here; both
	 * addNative overloads throw.
	 */
	@Override
	protected boolean supportsAddWithOutIndex() {
		return true;
	}

	@Override
	protected boolean supportsCollectionChanged() {
		return true;
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		return new NPluginManager$DisabledPluginCollection$ObjectToCollection();
	}

	@Override
	protected int sizeNative(HNObject collection, IntByReference value) {
		return NPluginManager.NPluginManagerGetDisabledPluginCount(collection, value);
	}

	/**
	 * NPluginManager declares no capacity function for disabled plug-ins, so both capacity
	 * accessors throw UnsupportedOperationException.
	 */
	@Override
	protected int getCapacityNative(HNObject collection, IntByReference value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int setCapacityNative(HNObject collection, int value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads by index using the owning manager's handle rather than the collection argument, as
	 * addWithOutIndexNative and removeWithOutIndexNative also do.
	 */
	@Override
	protected int getNative(HNObject collection, int index, HNStringByReference value) {
		return NPluginManager.NPluginManagerGetDisabledPluginN(owner.getHandle(), index, value);
	}

	@Override
	protected int setNative(HNObject collection, int index, HNString value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int clearNative(HNObject collection) {
		return NPluginManager.NPluginManagerClearDisabledPlugins(collection);
	}

	@Override
	protected int addNative(HNObject collection, HNString key) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllNative(HNObject collection, StringArray array, int count) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The native call writes a pointer to the names into array and their number into count.
	 */
	@Override
	protected int getAllOutNative(HNObject collection, PointerByReference array, IntByReference count) {
		return NPluginManager.NPluginManagerGetDisabledPlugins(collection, array, count);
	}

	/**
	 * Paired with removeCollectionChangedNative below; both pass the handler straight to the
	 * native subscription functions.
	 */
	@Override
	protected int addCollectionChangedNative(HNObject collection, HNCallback handler) {
		return NPluginManager.NPluginManagerAddDisabledPluginsCollectionChanged(collection, handler);
	}

	@Override
	protected int addNative(HNObject collection, int index, HNString key) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeNative(HNObject collection, int index) {
		return NPluginManager.NPluginManagerRemoveDisabledPluginAt(collection, index);
	}

	@Override
	protected int removeRangeNative(HNObject collection, int index, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int removeCollectionChangedNative(HNObject collection, HNCallback handler) {
		return NPluginManager.NPluginManagerRemoveDisabledPluginsCollectionChanged(collection, handler);
	}

	/**
	 * Adds the name and writes the position it was stored at into index.
	 */
	@Override
	protected int addWithOutIndexNative(HNObject collection, HNString key, IntByReference index) {
		return NPluginManager.NPluginManagerAddDisabledPluginN(owner.getHandle(), key, index);
	}

	/**
	 * Removes by value and writes the position the name held into index; this is the path behind
	 * supportsRemoveByValue.
	 */
	@Override
	protected int removeWithOutIndexNative(HNObject collection, HNString key, IntByReference index) {
		return NPluginManager.NPluginManagerRemoveDisabledPluginN(owner.getHandle(), key, index);
	}

}
