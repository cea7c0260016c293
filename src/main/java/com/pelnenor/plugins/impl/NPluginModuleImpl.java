/*
 * Base class that turns a Java subclass into a native plugin module. create() builds an
 * NPluginModule, copies the subclass's name, interface type and priority onto it, and hands the
 * native library function pointers for plug, unplug and property queries. When native code invokes
 * those pointers, the callbacks forward to plugNative, unplugNative and getProperties. They return
 * 0 on success and turn any Throwable into an error code. The callback objects and their pointers
 * are per-instance fields, created when the instance is constructed.
 */
package com.pelnenor.plugins.impl;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.impl.NModuleImpl;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.plugins.beans.NPluginPropertyDescriptor;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class NPluginModuleImpl extends NModuleImpl {

	static {
		// Binds the private static native methods below to the core native library once, when the
		// class is first initialized.
		Native.register(NPluginModuleImpl.class, NCore.NATIVE_LIBRARY);
	}

	interface NPluginModulePlugProc extends NCallback {
		int invoke(HNString pluginName, short version, Pointer argument, Pointer reserved);
	}

	interface NPluginModuleUnplugProc extends NCallback {
		int invoke();
	}

	interface NPluginModuleGetPropertiesProc extends NCallback {
		int invoke(PointerByReference properties, IntByReference count);
	}

	private static native int NPluginModuleSetInterfaceVersions(HNObject module, Pointer interfaceVersions, int count);

	private static native int NPluginModuleSetPlug(HNObject module, Pointer plugProc);

	private static native int NPluginModuleSetUnplug(HNObject module, Pointer unplugProc);

	private static native int NPluginModuleSetGetProperties(HNObject module, Pointer getPropertiesProc);

	/**
	 * Kept in a field so the callback object stays reachable for as long as native code may call
	 * it; JNA stops serving a callback whose Java object has been garbage collected.
	 */
	private NPluginModulePlugProc plugProc = new NPluginModulePlugProc() {

		@Override
		public int invoke(HNString pluginName, short version, Pointer argument, Pointer reserved) {
			// Exceptions must not cross back into native code, so any Throwable is stored through
			// NResult.setLastError and the code it returns goes back instead of 0.
			try {
				plugNative(NTypes.toString(pluginName), version, argument, reserved);
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	/**
	 * Must stay below plugProc: fields initialize in textual order, so placed above it this would
	 * see a null callback; the same holds for pUnplugProc and pGetPropertiesProc.
	 */
	private Pointer pPlugProc = NTypes.getPointerForCallback(plugProc);

	private NPluginModuleUnplugProc unplugProc = new NPluginModuleUnplugProc() {

		@Override
		public int invoke() {
			try {
				unplugNative();
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private Pointer pUnplugProc = NTypes.getPointerForCallback(unplugProc);

	private NPluginModuleGetPropertiesProc getPropertiesProc = new NPluginModuleGetPropertiesProc() {

		@Override
		public int invoke(PointerByReference properties, IntByReference count) {
			try {
				// getProperties returns null unless a subclass overrides it; whatever it returns
				// is wrapped as a native object array of property descriptors.
				NObjectArray<NPluginPropertyDescriptor> nArray = new NObjectArray<NPluginPropertyDescriptor>(NPluginPropertyDescriptor.class, getProperties());
				try {
					// detach writes the array and its element count into the caller's
					// out-parameters; dispose in the finally block then runs whether or not that
					// succeeded.
					nArray.detach(properties, count);
					return 0;
				} finally {
					nArray.dispose();
				}
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private Pointer pGetPropertiesProc = NTypes.getPointerForCallback(getPropertiesProc);

	protected NPluginModuleImpl() {
		super();
	}

	@Override
	protected NModule create() {
		// Plain properties are set on the module first, then the native setters register versions
		// and callbacks, each result code going through NResult.check.
		NPluginModule pluginModule = new NPluginModule();
		pluginModule.setPluginName(getPluginName());
		pluginModule.setInterfaceType(getInterfaceType());
		pluginModule.setPriority(getPriority());
		setInterfacesVersions(pluginModule, getInterfaceVersions());
		setPlug(pluginModule, pPlugProc);
		setUnplug(pluginModule, pUnplugProc);
		setGetProperties(pluginModule, pGetPropertiesProc);
		return pluginModule;
	}

	/**
	 * Priority handed to the module in create(); subclasses override this to change the default of
	 * 0.
	 */
	protected int getPriority() {
		return 0;
	}

	protected NPluginPropertyDescriptor[] getProperties() {
		return null;
	}

	protected abstract String getPluginName();

	protected abstract String getInterfaceType();

	protected abstract Pointer getInterfaceVersions();

	protected abstract void plugNative(String pluginName, short version, Pointer argument, Pointer reserved);

	protected abstract void unplugNative();

	private void setInterfacesVersions(NModule nModule, Pointer interfaceVersions) {
		// The count is fixed at 1, so the pointer from getInterfaceVersions is registered as a
		// single version entry.
		NResult.check(NPluginModuleSetInterfaceVersions(nModule.getHandle(), interfaceVersions, 1));
	}

	private void setPlug(NModule nModule, Pointer plugProc) {
		NResult.check(NPluginModuleSetPlug(nModule.getHandle(), plugProc));
	}

	private void setUnplug(NModule nModule, Pointer unplugProc) {
		NResult.check(NPluginModuleSetUnplug(nModule.getHandle(), unplugProc));
	}

	private void setGetProperties(NModule nModule, Pointer getPropertiesProc) {
		NResult.check(NPluginModuleSetGetProperties(nModule.getHandle(), getPropertiesProc));
	}
}
