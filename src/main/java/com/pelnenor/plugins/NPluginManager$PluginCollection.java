/*
 * Presents the plug-ins held by an NPluginManager as a read-only collection of NPlugin wrappers.
 * Count, indexed get, get-all and change subscription all forward to native NPluginManager
 * functions. It adds lookup by name and two ways to register a plug-in: from a file, or from a
 * module plus an interface type. Each of these converts its string to an NStringWrapper that is
 * disposed in a finally block, and checks the native result with NResult.check before using the
 * returned handle.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NPluginManager$PluginCollection extends NObjectReadOnlyCollection<NPlugin> {

	protected NPluginManager$PluginCollection(NPluginManager owner) {
		super(NPlugin.class, owner);
	}

	@Override
	protected boolean supportsCollectionChanged() {
		return true;
	}

	@Override
	protected NTypes.TargetTransform getObjectToCollection() {
		return new NPluginManager$PluginCollection$ObjectToCollection();
	}

	@Override
	protected boolean supportsGetAllOut() {
		return true;
	}

	@Override
	protected int sizeNative(HNObject collection, IntByReference value) {
		return NPluginManager.NPluginManagerGetPluginCount(collection, value);
	}

	@Override
	protected int getNative(HNObject collection, int index, HNObjectByReference value) {
		return NPluginManager.NPluginManagerGetPlugin(collection, index, value);
	}

	/**
	 * Only the out-pointer form of get-all is implemented, matching supportsGetAllOut returning
	 * true.
	 */
	@Override
	protected int getAllNative(HNObject collection, NObjectArray<NPlugin> array, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int getAllOutNative(HNObject collection, PointerByReference array, IntByReference count) {
		return NPluginManager.NPluginManagerGetPlugins(collection, array, count);
	}

	@Override
	protected int addCollectionChangedNative(HNObject collection, HNCallback handler) {
		return NPluginManager.NPluginManagerAddPluginsCollectionChanged(collection, handler);
	}

	@Override
	protected int removeCollectionChangedNative(HNObject collection, HNCallback handler) {
		return NPluginManager.NPluginManagerRemovePluginsCollectionChanged(collection, handler);
	}

	/**
	 * True whenever indexOf yields anything other than -1.
	 */
	public boolean contains(String typeName) {
		return indexOf(typeName) != -1;
	}

	/**
	 * A native lookup turns typeName into a plug-in handle, then the base indexOf(HNObject) finds
	 * that handle's position.
	 */
	public int indexOf(String typeName) {
		HNObjectByReference pluginRef = new HNObjectByReference();
		NStringWrapper typeNameWrapper = new NStringWrapper(typeName);
		try {
			NResult.check(NPluginManager.NPluginManagerGetPluginByNameN(owner.getHandle(), typeNameWrapper.getHandle(), pluginRef));
			HNObject handle = pluginRef.getValue();
			try {
				return indexOf(handle);
			} finally {
				// The looked-up handle only serves to find a position, so its reference is
				// released whether or not the search succeeds.
				NObject.unref(handle);
			}
		} finally {
			typeNameWrapper.dispose();
		}
	}

	public NPlugin get(String typeName) {
		HNObjectByReference pluginRef = new HNObjectByReference();
		NStringWrapper typeNameWrapper = new NStringWrapper(typeName);
		try {
			NResult.check(NPluginManager.NPluginManagerGetPluginByNameN(owner.getHandle(), typeNameWrapper.getHandle(), pluginRef));
			HNObject handle = pluginRef.getValue();
			try {
				// Once the wrapper is built, handle is cleared so the finally block's unref
				// receives the raw reference only if fromHandle throws.
				NPlugin result = NObject.fromHandle(handle, true, true, NPlugin.class);
				handle = null;
				return result;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			typeNameWrapper.dispose();
		}
	}

	/**
	 * Loads a plug-in from fileName natively and returns it wrapped, with the same handle handoff
	 * as get.
	 */
	public NPlugin add(String fileName) {
		HNObjectByReference pluginRef = new HNObjectByReference();
		NStringWrapper fileNameWrapper = new NStringWrapper(fileName);
		try {
			NResult.check(NPluginManager.NPluginManagerAddPluginFromFileN(owner.getHandle(), fileNameWrapper.getHandle(), pluginRef));
			HNObject handle = pluginRef.getValue();
			try {
				NPlugin result = NObject.fromHandle(handle, true, true, NPlugin.class);
				handle = null;
				return result;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			fileNameWrapper.dispose();
		}
	}

	public NPlugin add(NPluginModule module, String interfaceType) {
		// Checked before any native string is allocated, so nothing needs disposing when this
		// throws.
		if (module == null) {
			throw new NullPointerException("module");
		}

		HNObjectByReference pluginRef = new HNObjectByReference();
		NStringWrapper interfaceTypeWrapper = new NStringWrapper(interfaceType);
		try {
			NResult.check(NPluginManager.NPluginManagerAddPluginN(owner.getHandle(), module.getHandle(), interfaceTypeWrapper.getHandle(), pluginRef));
			HNObject handle = pluginRef.getValue();
			try {
				NPlugin result = NObject.fromHandle(handle, true, true, NPlugin.class);
				handle = null;
				return result;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			interfaceTypeWrapper.dispose();
		}
	}

}
