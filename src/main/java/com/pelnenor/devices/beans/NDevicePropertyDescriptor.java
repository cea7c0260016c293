/*
 * Wraps a native device property descriptor and lets Java code create one whose value is read,
 * written and reset through a listener. The public constructor hands its arguments to create.
 * create converts each argument to a native form, builds three native callbacks from shared static
 * handlers plus the listener, calls the native create function and returns the new handle. Nested
 * try/finally blocks release every temporary in reverse order of creation, whether the call
 * succeeds or something throws part way. The static block binds the native methods and registers
 * the class in NTypeMap.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.beans.NCustomPropertyDescriptor;
import com.pelnenor.devices.beans.event.NDevicePropertyDescriptorListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public final class NDevicePropertyDescriptor extends NCustomPropertyDescriptor {

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final NDevicePropertyDescriptorGetValueCallback getValueCallback = new NDevicePropertyDescriptorGetValueHandler();
	/**
	 * One handler instance per callback kind is shared by all descriptors. The per-descriptor
	 * listener is not stored here; it is passed to NTypes.createCallback, and the handlers read it
	 * back from the CallbackParam they receive.
	 */
	private static final NDevicePropertyDescriptorSetValueCallback setValueCallback = new NDevicePropertyDescriptorSetValueHandler();
	private static final NDevicePropertyDescriptorResetValueCallback resetValueCallback = new NDevicePropertyDescriptorResetValueHandler();

	static {
		Native.register(NDevicePropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NDevicePropertyDescriptorNativeTypeOf(), NDevicePropertyDescriptor.class, new NDevicePropertyDescriptorFromHandle());
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	NDevicePropertyDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Creates a new native descriptor. The handle returned by create is passed on with incRef
	 * true.
	 */
	public NDevicePropertyDescriptor(String name, NType parameterType, EnumSet<NAttribute> attributes, String description,
			Object defaultValue, Object minValue, Object maxValue, Map.Entry<String, Object>[] nameValuePairs, Object value,
			NDevicePropertyDescriptorListener listener) {
		this(create(name, parameterType, attributes, description, defaultValue, minValue, maxValue, nameValuePairs, value, listener), true);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NDevicePropertyDescriptorCreate(HNString name, HNObject parameterType, int attributes, HNString description, HNObject defaultValue, HNObject minValue, HNObject maxValue, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> nameValuePairs, int nameValuePairCount, HNObject value, HNCallback getValue, HNCallback setValue, HNCallback reset, HNObjectByReference valueRef);

	/**
	 * Package-private so the NativeTypeOf adapter in this package can call it.
	 */
	static native int NDevicePropertyDescriptorTypeOf(HNObjectByReference type);

	// ===========================================================
	// Methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDevicePropertyDescriptorTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = fromHandle(typeHandle, true, true, NType.class);
			// The returned type now owns the handle
			typeHandle = null;
			return type;
		} finally {
			unref(typeHandle);
		}
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private static HNObject create(String name, NType parameterType, EnumSet<NAttribute> attributes,
			String description, Object defaultValue, Object minValue, Object maxValue, Map.Entry<String, Object>[] nameValuePairs, Object value,
			NDevicePropertyDescriptorListener listener) {
		// Checked up front because both are dereferenced when the native arguments are built,
		// through getHandle and NTypes.getValue.
		if (parameterType == null) {
			throw new NullPointerException("parameterType");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// Each temporary gets its own try level so that each finally disposes exactly what exists
		// so far. For example, if creating the setValue callback throws, the cleanup runs in this
		// order: getValue is freed, then valueNValue, the pair array, the max, min and default
		// values, the description and the name.
		NStringWrapper nameStringWrapper = new NStringWrapper(name);
		try {
			NStringWrapper descriptionStringWrapper = new NStringWrapper(description);
			try {
				// fromObject may give null, which is why each NValue's finally checks for null
				// before calling dispose; toHandle receives the value as it is.
				NValue defaultNValue = NValue.fromObject(defaultValue);
				try {
					NValue minNValue = NValue.fromObject(minValue);
					try {
						NValue maxNValue = NValue.fromObject(maxValue);
						try {
							// The raw cast is needed because a class literal cannot carry type
							// arguments. The array's length() is later passed beside it as the
							// native pair count.
							NStructureArray<Map.Entry<String, Object>, NNameValuePairData> nameValuePairArray = new NStructureArray<Map.Entry<String,Object>, NNameValuePairData>((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, nameValuePairs);
							try {
								NValue valueNValue = NValue.fromObject(value);
								try {
									// Each callback pairs a shared static handler with this
									// descriptor's listener, so native code can invoke get, set
									// and reset on it.
									HNCallback getValue = NTypes.createCallback(getValueCallback, null, listener);
									try {
										HNCallback setValue = NTypes.createCallback(setValueCallback, null, listener);
										try {
											HNCallback reset = NTypes.createCallback(resetValueCallback, null, listener);
											try {
												HNObjectByReference valueRef = new HNObjectByReference();
												// NTypes.getValue collapses the attribute set into
												// the int the native call takes. The status is
												// checked before valueRef is read, and the finally
												// blocks below still free the callbacks and
												// temporaries afterwards.
												NResult.check(NDevicePropertyDescriptorCreate(nameStringWrapper.getHandle(), parameterType.getHandle(), NTypes.getValue(attributes), descriptionStringWrapper.getHandle(), toHandle(defaultNValue), toHandle(minNValue), toHandle(maxNValue), nameValuePairArray, nameValuePairArray.length(), toHandle(valueNValue), getValue, setValue, reset, valueRef));
												return valueRef.getValue();
											} finally {
												NTypes.free(reset);
											}
										} finally {
											NTypes.free(setValue);
										}
									} finally {
										NTypes.free(getValue);
									}
								} finally {
									if (valueNValue != null) {
										valueNValue.dispose();
									}
								}
							} finally {
								nameValuePairArray.dispose();
							}
						} finally {
							if (maxNValue != null) {
								maxNValue.dispose();
							}
						}
					} finally {
						if (minNValue != null) {
							minNValue.dispose();
						}
					}
				} finally {
					if (defaultNValue != null) {
						defaultNValue.dispose();
					}
				}
			} finally {
				descriptionStringWrapper.dispose();
			}
		} finally {
			nameStringWrapper.dispose();
		}
	}
}
