package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NIntTypeArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Provides basic plug and play plugin manager functionality.
 * <p>
 * <b>Remarks.</b>
 * <br>
 * An instance of this type is required to plug and unplug plug-ins in a plug-in based application.
 * </p>
 */
public final class NPluginManager extends NObject {

	static {
		// Binds the native declarations below to the core library and registers this class in the
		// type map, so native handles of this type are wrapped as NPluginManager and its items as
		// NPlugin.
		Native.register(NPluginManager.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
					@Override
					public int typeOf(HNObjectByReference objectRef) {
						return NPluginManagerTypeOf(objectRef);
					}
				}, NPluginManager.class, new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						// Handles that reach this class through the type map are wrapped without
						// adding a reference.
						return new NPluginManager(handle, false);
					}
				}, NPlugin.class);
	}

	/**
	 * Both collection views are created once per manager and share its handle, so the getters
	 * return these same objects on every call.
	 */
	private NPluginManager$PluginCollection plugins = new NPluginManager$PluginCollection(this);

	private NPluginManager$DisabledPluginCollection disabledPlugins = new NPluginManager$DisabledPluginCollection(this);

	NPluginManager(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NPluginManagerAddDisabledPluginN(HNObject handle, HNString plugin, IntByReference index);

	static native int NPluginManagerAddDisabledPluginsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NPluginManagerAddPluginFromFileN(HNObject handle, HNString fileName, HNObjectByReference plugin);

	static native int NPluginManagerAddPluginN(HNObject handle, HNObject module, HNString typeName, HNObjectByReference plugin);

	static native int NPluginManagerAddPluginsCollectionChanged(HNObject handle, HNCallback handler);

	private static native int NPluginManagerAllowsUnplug(HNObject handle, BooleanByReference allowsUnplug);

	static native int NPluginManagerClearDisabledPlugins(HNObject handle);

	private static native int NPluginManagerEnsurePluginSearchPerformed(HNObject handle);

	static native int NPluginManagerGetDisabledPluginCount(HNObject handle, IntByReference value);

	static native int NPluginManagerGetDisabledPluginN(HNObject handle, int index, HNStringByReference plugin);

	static native int NPluginManagerGetDisabledPlugins(HNObject handle, PointerByReference pluginsPtr, IntByReference count);

	private static native int NPluginManagerGetInstances(PointerByReference managerPtr, IntByReference count);

	private static native int NPluginManagerGetInterfaceTypeN(HNObject handle, HNStringByReference type);

	private static native int NPluginManagerGetInterfaceVersions(HNObject handle, NIntTypeArray<NVersionRange> versionRanges, int count);

	static native int NPluginManagerGetPlugin(HNObject handle, int index, HNObjectByReference plugin);

	static native int NPluginManagerGetPluginByNameN(HNObject handle, HNString typeName, HNObjectByReference plugin);

	static native int NPluginManagerGetPluginCount(HNObject handle, IntByReference value);

	private static native int NPluginManagerGetPluginSearchPathN(HNObject handle, HNStringByReference searchPath);

	static native int NPluginManagerGetPlugins(HNObject handle, PointerByReference pluginsPtr, IntByReference count);

	private static native int NPluginManagerPlugAll(HNObject handle);

	private static native int NPluginManagerRefresh(HNObject handle);

	static native int NPluginManagerRemoveDisabledPluginAt(HNObject handle, int index);

	static native int NPluginManagerRemoveDisabledPluginN(HNObject handle, HNString plugin, IntByReference index);

	static native int NPluginManagerRemoveDisabledPluginsCollectionChanged(HNObject handle, HNCallback handler);

	static native int NPluginManagerRemovePluginsCollectionChanged(HNObject handle, HNCallback handler);

	private static native int NPluginManagerSetPluginSearchPathN(HNObject handle, HNString searchPath);

	static native int NPluginManagerTypeOf(HNObjectByReference type);

	private static native int NPluginManagerUnplugAll(HNObject handle);

	/**
	 * Gets array of all created plug-in manager instances.
	 * @return Array of all created plugin manager instances
	 */
	public static NPluginManager[] getInstances() {
		PointerByReference managerPtr = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NPluginManagerGetInstances(managerPtr, count));
		Pointer ptr = managerPtr.getValue();
		int size = count.getValue();
		// If building the array throws, the outer finally still releases the native array exactly
		// as it was received.
		try {
			NObjectArray<NPluginManager> tmpArray = new NObjectArray<NPluginManager>(NPluginManager.class, ptr, size, true, true, true);
			// the array now owns the native pointer
			ptr = null;
			size = 0;
			// The temporary array is disposed after its Java objects are taken out, even if that
			// extraction throws.
			try {
				return (NPluginManager[]) tmpArray.getObjectArray();
			} finally {
				tmpArray.dispose();
			}
		} finally {
			// Clearing ptr and size above means this releases nothing once the array has taken
			// over the pointer.
			unrefArray(ptr, size);
		}
	}

	/**
	 * Gets the NTypes.NType object corresponding to the NPluginManager type.
	 * @return The NTypes.NType object corresponding to the NPluginManager type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NPluginManagerTypeOf(type));
		HNObject handle = type.getValue();
		try {
			// After wrapping, the handle is cleared so the finally block does not release the
			// reference the wrapper now holds; if wrapping throws, the reference is released there
			// instead.
			NType wrapType = fromHandle(handle, true, true, NType.class);
			handle = null;
			return wrapType;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Ensures that plugin search was already performed.
	 */
	public void ensurePluginSearchPerformed() {
		NResult.check(NPluginManagerEnsurePluginSearchPerformed(getHandle()));
	}

	/**
	 * Gets the collection of disabled plug-ins.
	 * @return The collection of disabled plug-ins.
	 */
	public NPluginManager$DisabledPluginCollection getDisabledPlugins() {
		return disabledPlugins;
	}

	/**
	 * Gets the type of plug-ins supported by this plug-in manager.
	 * <p>
	 * <b>Remarks.</b>
	 * <br>
	 * All plug-ins that are being managed by this type implement a common interface, which is
	 * specified by this property.
	 * </p>
	 * @return The type of plug-ins supported by this plug-in manager.
	 */
	public String getInterfaceType() {
		HNStringByReference interfaceType = new HNStringByReference();
		NResult.check(NPluginManagerGetInterfaceTypeN(getHandle(), interfaceType));
		try {
			// The native string is freed whether or not the conversion succeeds, so the caller
			// only ever gets the Java copy.
			return NTypes.toString(interfaceType.getValue());
		} finally {
			NTypes.free(interfaceType.getValue());
		}
	}

	/**
	 * Gets the ranges of supported interface versions.
	 * @return The ranges of supported interface versions
	 */
	public NVersionRange[] getInterfaceVersions() {
		// The first call passes no buffer and a count of 0, and its checked result gives the
		// number of ranges, which becomes the buffer length.
		NIntTypeArray<NVersionRange> versions = new NIntTypeArray<NVersionRange>(NVersionRange.class,
				NResult.check(NPluginManagerGetInterfaceVersions(getHandle(), null, 0)));
		try {
			// The second call fills the buffer, and its result sets how many entries are read
			// back. For example, a first result of 3 gives a three-slot buffer and three
			// NVersionRange values.
			return (NVersionRange[]) versions.getObjectArray(NResult.check(NPluginManagerGetInterfaceVersions(getHandle(), versions, versions.length())));
		} finally {
			versions.dispose();
		}
	}

	/**
	 * Gets the path where a plug-in manager is looking for plug-ins.
	 * @return The path where a plug-in manager is looking for plug-ins.
	 */
	public String getPluginSearchPath() {
		HNStringByReference pluginSearchPath = new HNStringByReference();
		NResult.check(NPluginManagerGetPluginSearchPathN(getHandle(), pluginSearchPath));
		try {
			return NTypes.toString(pluginSearchPath.getValue());
		} finally {
			NTypes.free(pluginSearchPath.getValue());
		}
	}

	/**
	 * Gets the collection of plug-ins.
	 * @return The collection of plug-ins.
	 */
	public NPluginManager$PluginCollection getPlugins() {
		return plugins;
	}

	/**
	 * Gets a boolean indicating whether this plug-in manager supports unplugging.
	 * @return true if this plug-in manager supports unplugging; otherwise false.
	 */
	public boolean isAllowsUnplug() {
		BooleanByReference allowsUnplug = new BooleanByReference();
		NResult.check(NPluginManagerAllowsUnplug(getHandle(), allowsUnplug));
		return allowsUnplug.getValue();
	}

	/**
	 * Calls the Plugin.Plug method for all plug-ins currently managed by this plug-in manager.
	 */
	public void plugAll() {
		NResult.check(NPluginManagerPlugAll(getHandle()));
	}

	/**
	 * Refreshes the list of plugins found in the plugin search path folder.
	 */
	public void refresh() {
		NResult.check(NPluginManagerRefresh(getHandle()));
	}

	/**
	 * Sets a new path where the plug-in manager looks for plug-ins.
	 * @param pluginSearchPath A new path where the plug-in manager looks for plug-ins.
	 */
	public void setPluginSearchPath(String pluginSearchPath) {
		// The Java string is wrapped as a native string only for the duration of the call, and it
		// is disposed even if the call fails.
		NStringWrapper pluginSearchPathWrapper = new NStringWrapper(pluginSearchPath);
		try {
			NResult.check(NPluginManagerSetPluginSearchPathN(getHandle(), pluginSearchPathWrapper.getHandle()));
		} finally {
			pluginSearchPathWrapper.dispose();
		}
	}

	/**
	 * Unplugs all current plug-ins managed by this plug-in manager object.
	 */
	public void unplugAll() {
		NResult.check(NPluginManagerUnplugAll(getHandle()));
	}

}
