/*
 * Wraps a native device manager through JNA. The static initializer binds the native functions and
 * registers this type with NTypeMap, so native handles of this type become NDeviceManager objects.
 * It then adds the device modules it finds to the shared plugin manager. An instance either
 * creates a fresh native manager or wraps an existing handle, and each carries one
 * DeviceCollection view whose reads and change subscriptions call native functions on the owner's
 * handle. Most methods that receive a native object handle wrap it with fromHandle and release the
 * raw reference only if wrapping throws, while Java strings become native string wrappers disposed
 * in finally blocks.
 */
package com.pelnenor.devices;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.plugins.NPlugin;
import com.pelnenor.plugins.NPluginManager;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;
import java.util.EnumSet;

public final class NDeviceManager extends NObject {

	/**
	 * Read-only view of the owner's devices: size, index lookups, bulk reads and change
	 * subscriptions are delegated to native functions on the owner's handle rather than kept in a
	 * Java-side list.
	 */
	public static final class DeviceCollection extends NObjectReadOnlyCollection<NDevice> {

		/**
		 * Maps an owning NDeviceManager object to its device collection; getObjectToCollection
		 * hands the base class a new instance of this transform.
		 */
		static final class ObjectToCollection implements TargetTransform {

			public Object transform(NObject object) {
				return ((NDeviceManager) object).getDevices();
			}

		}

		protected DeviceCollection(NDeviceManager owner) {
			super(NDevice.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NDeviceManagerAddDevicesCollectionChanged(handle, handler);
		}

		/**
		 * Relies on indexOf returning -1 for an id whose device is not in the collection.
		 */
		public boolean contains(String deviceId) {
			return indexOf(deviceId) != -1;
		}

		/**
		 * Looks the device up by id natively and wraps the returned handle, disposing the native
		 * id string whatever the outcome.
		 */
		public NDevice get(String deviceId) {
			HNObjectByReference objRef = new HNObjectByReference();
			NStringWrapper deviceIdWrapper = new NStringWrapper(deviceId);
			try {
				NResult.check(NDeviceManagerGetDeviceByIdN(owner.getHandle(), deviceIdWrapper.getHandle(), objRef));
				HNObject deviceHandle = objRef.getValue();
				try {
					NDevice device = fromHandle(deviceHandle, true, true, NDevice.class);
					// Clearing the local hands the reference to the wrapper, so the finally block
					// passes null to unref on success and releases the raw handle only when
					// fromHandle throws.
					deviceHandle = null;
					return device;
				} finally {
					unref(deviceHandle);
				}
			} finally {
				deviceIdWrapper.dispose();
			}
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NDevice> items, int offset) {
			// Not implemented: supportsGetAllOut returns true, and getAllOutNative provides the
			// bulk read instead of this offset-based variant.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference size) {
			return NDeviceManagerGetDevices(handle, items, size);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NDeviceManagerGetDevice(handle, index, value);
		}

		@Override
		protected TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		/**
		 * Resolves the id to a native handle, then uses the handle-based indexOf inherited from
		 * the base collection to find its position.
		 */
		public int indexOf(String deviceId) {
			HNObjectByReference objRef = new HNObjectByReference();
			NStringWrapper deviceIdWrapper = new NStringWrapper(deviceId);
			try {
				NResult.check(NDeviceManagerGetDeviceByIdN(owner.getHandle(), deviceIdWrapper.getHandle(), objRef));
				HNObject deviceHandle = objRef.getValue();
				try {
					return indexOf(deviceHandle);
				} finally {
					// The handle is needed only for the position lookup, so it is released here in
					// every case instead of being wrapped.
					unref(deviceHandle);
				}
			} finally {
				deviceIdWrapper.dispose();
			}
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			return NDeviceManagerRemoveDevicesCollectionChanged(handle, handler);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NDeviceManagerGetDeviceCount(handle, size);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	static {
		// Must run before any native method of this class is called, including the
		// getPluginManager call further down in this initializer.
		Native.register(NDeviceManager.class, NDevices.NATIVE_LIBRARY);
		// Registers the native type-of function together with a factory that wraps a handle with
		// incRef false, listing NDevice, NPluginManager and NBiometricEngine alongside.
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return NDeviceManagerTypeOf(value);
			}
		}, NDeviceManager.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NDeviceManager(handle, false);
			}
		}, NDevice.class, NPluginManager.class, NBiometricEngine.class);
		// Register every bundled device module with the plugin manager; failures are ignored
		try {
			for (Class<?> clazz : NCore.getSubTypesOf(NDMModuleV1Impl.class)) {
				try {
					// Each module class must expose a static no-argument moduleOf; invoke receives
					// null as the target because the method is static.
					Method method = clazz.getDeclaredMethod("moduleOf");
					NPluginModule module = (NPluginModule) method.invoke(null);
					// getPluginManager makes a native call and wraps a new plugin manager object
					// on every pass of this loop.
					getPluginManager().getPlugins().add(module, null);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the connection parameter descriptors a plugin declares; the native call yields a
	 * pointer and an element count, which NObjectArray turns into a Java array.
	 */
	public static NParameterDescriptor[] getConnectToDeviceParameters(NPlugin plugin) {
		if (plugin == null)
			throw new NullPointerException("plugin");
		PointerByReference valuesRef = new PointerByReference();
		IntByReference sizeRef = new IntByReference();
		NResult.check(NDeviceManagerGetConnectToDeviceParameters(plugin.getHandle(), valuesRef, sizeRef));
		Pointer valuesPtr = valuesRef.getValue();
		int size = sizeRef.getValue();
		try {
			NObjectArray<NParameterDescriptor> array = new NObjectArray<NParameterDescriptor>(NParameterDescriptor.class, valuesPtr, size);
			// Zeroing the pointer and size after wrapping makes unrefArray in the finally block
			// receive null and 0 on success, so the native array is released there only when
			// wrapping fails.
			valuesPtr = null;
			size = 0;
			return array.getObjectArray();
		} finally {
			unrefArray(valuesPtr, size);
		}
	}

	/**
	 * Static accessor that needs no device manager instance, which is why the static initializer
	 * can call it while registering modules.
	 */
	public static NPluginManager getPluginManager() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerGetPluginManager(objRef));
		HNObject handle = objRef.getValue();
		try {
			NPluginManager manager = fromHandle(handle, true, true, NPluginManager.class);
			handle = null;
			return manager;
		} finally {
			unref(handle);
		}
	}

	/**
	 * A null plugin fails fast with NullPointerException before any native call is made.
	 */
	public static boolean isConnectToDeviceSupported(NPlugin plugin) {
		if (plugin == null)
			throw new NullPointerException("plugin");
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerIsConnectToDeviceSupported(plugin.getHandle(), resultRef));
		return resultRef.getValue();
	}

	public static NType nDeviceManagerDeviceCallbackNativeTypeOf() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerDeviceCallbackTypeOf(objRef));
		HNObject handle = objRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Returns the native type descriptor for this class; NDeviceManagerTypeOf is the same function
	 * the static initializer registers with NTypeMap.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerTypeOf(objRef));
		HNObject handle = objRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Created once per manager by the field initializer, which runs after the superclass
	 * constructor in both constructors, so getDevices returns this same instance on every call.
	 */
	private DeviceCollection devices = new DeviceCollection(this);

	public NDeviceManager() {
		// create() is evaluated before the superclass constructor runs and supplies a new native
		// handle, passed with incRef true.
		super(create(), true);
	}

	/**
	 * Used by the factory registered in the static initializer to wrap an existing handle.
	 */
	NDeviceManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	static native int NDeviceManagerAddDevicesCollectionChanged(HNObject handle, HNCallback handler);

	private static native int NDeviceManagerConnectToDevice(HNObject handle, HNObject plugin, HNObject parameter, HNObjectByReference device);

	private static native int NDeviceManagerConnectToDeviceWithStringN(HNObject handle, HNString pluginId, HNString parametersXml, HNObjectByReference value);

	private static native int NDeviceManagerCreateEx(HNObjectByReference instance);

	private static native int NDeviceManagerDeviceCallbackTypeOf(HNObjectByReference value);

	private static native int NDeviceManagerDisconnectFromDevice(HNObject handle, HNObject device);

	private static native int NDeviceManagerGetAutoPlug(HNObject handle, BooleanByReference value);

	private static native int NDeviceManagerGetBiometricEngine(HNObject handle, HNObjectByReference value);

	private static native int NDeviceManagerGetConnectToDeviceParameters(HNObject plugin, PointerByReference values, IntByReference size);

	static native int NDeviceManagerGetDevice(HNObject handle, int index, HNObjectByReference value);

	static native int NDeviceManagerGetDeviceByIdN(HNObject handle, HNString id, HNObjectByReference value);

	static native int NDeviceManagerGetDeviceCount(HNObject handle, IntByReference value);

	private static native int NDeviceManagerGetDeviceTypes(HNObject handle, IntByReference value);

	static native int NDeviceManagerGetDevices(HNObject handle, PointerByReference array, IntByReference size);

	private static native int NDeviceManagerGetPluginManager(HNObjectByReference value);

	private static native int NDeviceManagerInitialize(HNObject handle);

	private static native int NDeviceManagerIsConnectToDeviceSupported(HNObject plugin, BooleanByReference value);

	private static native int NDeviceManagerIsInitialized(HNObject handle, BooleanByReference value);

	static native int NDeviceManagerRemoveDevicesCollectionChanged(HNObject handle, HNCallback handler);

	private static native int NDeviceManagerSetAutoPlug(HNObject handle, boolean value);

	private static native int NDeviceManagerSetBiometricEngine(HNObject handle, HNObject engine);

	private static native int NDeviceManagerSetDeviceTypes(HNObject handle, int types);

	static native int NDeviceManagerTypeOf(HNObjectByReference value);

	/**
	 * Creates the native instance; its only caller is the public constructor.
	 */
	private static HNObject create() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerCreateEx(objRef));
		return objRef.getValue();
	}

	/**
	 * Both arguments are required and rejected with NullPointerException before the native connect
	 * call.
	 */
	public NDevice connectToDevice(NPlugin plugin, NPropertyBag parameters) {
		if (plugin == null)
			throw new NullPointerException("plugin");
		if (parameters == null)
			throw new NullPointerException("parameters");
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerConnectToDevice(getHandle(), plugin.getHandle(), parameters.getHandle(), objRef));
		HNObject handle = objRef.getValue();
		try {
			NDevice device = fromHandle(handle, true, true, NDevice.class);
			handle = null;
			return device;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The nested try blocks dispose each native string even if a later step throws, releasing the
	 * parameters string first and the plugin id second.
	 */
	public NDevice connectToDevice(String pluginId, String parameters) {
		NStringWrapper pluginIdWrapper = new NStringWrapper(pluginId);
		try {
			NStringWrapper parametersWrapper = new NStringWrapper(parameters);
			try {
				HNObjectByReference objRef = new HNObjectByReference();
				NResult.check(NDeviceManagerConnectToDeviceWithStringN(getHandle(), pluginIdWrapper.getHandle(), parametersWrapper.getHandle(), objRef));
				HNObject deviceHandle = objRef.getValue();
				try {
					NDevice device = fromHandle(deviceHandle, true, true, NDevice.class);
					deviceHandle = null;
					return device;
				} finally {
					unref(deviceHandle);
				}
			} finally {
				parametersWrapper.dispose();
			}
		} finally {
			pluginIdWrapper.dispose();
		}
	}

	public void disconnectFromDevice(NDevice device) {
		if (device == null)
			throw new NullPointerException("device");
		NResult.check(NDeviceManagerDisconnectFromDevice(getHandle(), device.getHandle()));
	}

	/**
	 * Wraps the engine handle returned by the native getter, using the same ownership handoff as
	 * the other accessors.
	 */
	public NBiometricEngine getBiometricEngine() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NDeviceManagerGetBiometricEngine(getHandle(), objRef));
		HNObject handle = objRef.getValue();
		try {
			NBiometricEngine engine = fromHandle(handle, true, true, NBiometricEngine.class);
			handle = null;
			return engine;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native getter returns the types as one int, which NDeviceType.getSet decodes into an
	 * EnumSet; setDeviceTypes performs the reverse encoding.
	 */
	public EnumSet<NDeviceType> getDeviceTypes() {
		IntByReference deviceTypesRef = new IntByReference();
		NResult.check(NDeviceManagerGetDeviceTypes(getHandle(), deviceTypesRef));
		return NDeviceType.getSet(deviceTypesRef.getValue());
	}

	public DeviceCollection getDevices() {
		return devices;
	}

	/**
	 * Performs native initialization of the manager; isInitialized reports the resulting state.
	 */
	public void initialize() {
		NResult.check(NDeviceManagerInitialize(getHandle()));
	}

	public boolean isAutoPlug() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerGetAutoPlug(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public boolean isInitialized() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NDeviceManagerIsInitialized(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public void setAutoPlug(boolean autoPlug) {
		NResult.check(NDeviceManagerSetAutoPlug(getHandle(), autoPlug));
	}

	public void setBiometricEngine(NBiometricEngine biometricEngine) {
		// The engine is passed to the native setter as its handle, obtained through toHandle.
		NResult.check(NDeviceManagerSetBiometricEngine(getHandle(), toHandle(biometricEngine)));
	}

	public void setDeviceTypes(EnumSet<NDeviceType> deviceTypes) {
		if (deviceTypes == null)
			throw new NullPointerException();
		// Encodes the set into the single int form that getDeviceTypes decodes.
		int value = NTypes.getValue(deviceTypes);
		NResult.check(NDeviceManagerSetDeviceTypes(getHandle(), value));
	}
}
