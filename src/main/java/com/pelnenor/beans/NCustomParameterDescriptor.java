/*
 * Describes one parameter of a custom method: its name, type, attribute flags, description,
 * default, minimum and maximum values, named enum values and user data. The public constructor
 * first runs create, which checks the required arguments. create then converts each Java argument
 * into a native temporary, calls the native constructor, and disposes every temporary whether or
 * not the call succeeded. The handle that comes back is what the object wraps. getData later reads
 * the user data back and converts it to a Java object. As with the other descriptors, the static
 * block binds the native functions and registers the class in NTypeMap.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * This class represents a custom method parameter.
 */
public final class NCustomParameterDescriptor extends NParameterDescriptor {

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Unlike the other descriptors, this class passes no extra classes after the factory in
		// its NTypeMap.add call.
		Native.register(NCustomParameterDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference obj) {
				return NCustomParameterDescriptorTypeOf(obj);
			}
		}, NCustomParameterDescriptor.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// false adopts the handle's existing reference rather than adding one.
				return new NCustomParameterDescriptor(handle, false);
			}
		});
	}

	// ===========================================================
	// Package protected constructor
	// ===========================================================

	NCustomParameterDescriptor(HNObject handle, boolean increaseRef) {
		super(handle, increaseRef);

	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NCustomParameterDescriptorCreate(HNString name, HNObject parameterType, int attributes,
			HNString description, HNObject defaultValue, HNObject minValue, HNObject maxValue,
			NStructureArray<Map.Entry<String, Object>, NNameValuePairData> enumValues, int enumValueCount, HNObject userData,
			HNObjectByReference handle);

	private static native int NCustomParameterDescriptorGetData(HNObject handle, HNObjectByReference value);

	static native int NCustomParameterDescriptorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Private static methods
	// ===========================================================

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static HNObject create(String name, NType parameterType, EnumSet<NAttribute> attributes, String description,
			Object defaultValue, Object minValue, Object maxValue, Map.Entry<String, Object>[] enumValues, Object userData) {
		// Only parameterType and attributes are checked; each fails fast with a
		// NullPointerException named after the argument. name, description and the value arguments
		// are passed on even when null.
		if (parameterType == null) {
			throw new NullPointerException("parameterType");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// Each native temporary gets its own try/finally, so a throw at any later step still
		// disposes everything created before it. On every path they are released innermost first:
		// user data, enum array, max, min, default, description, name.
		NStringWrapper hName = new NStringWrapper(name);
		try {
			NStringWrapper hDescription = new NStringWrapper(description);
			try {
				NValue value = NValue.fromObject(defaultValue);
				try {
					NValue minValueNative = NValue.fromObject(minValue);
					try {
						NValue maxValueNative = NValue.fromObject(maxValue);
						try {
							// The enum entries are marshalled into a native name/value structure
							// array, and its length() is passed as the count. For example, three
							// entries give an enumValueCount of 3.
							NStructureArray<Map.Entry<String, Object>, NNameValuePairData> enumValuesNative =
									new NStructureArray(Map.Entry.class, NNameValuePairData.class, enumValues);
							try {
								NValue nativeUserData = NValue.fromObject(userData);
								try {
									HNObjectByReference customParameterDescriptorHandle = new HNObjectByReference();

									// The wrappers whose handles are passed here are disposed as
									// soon as this call returns or throws. Only the descriptor
									// handle written into customParameterDescriptorHandle leaves
									// create.
									NResult.check(NCustomParameterDescriptorCreate(hName.getHandle(),
											parameterType.getHandle(), NTypes.getValue(attributes),
											hDescription.getHandle(), NObject.toHandle(value),
											NObject.toHandle(minValueNative), NObject.toHandle(maxValueNative),
											enumValuesNative, enumValuesNative.length(), NObject.toHandle(nativeUserData),
											customParameterDescriptorHandle));

									return customParameterDescriptorHandle.getValue();
								} finally {
									if (nativeUserData != null) {
										nativeUserData.dispose();
									}
								}
							} finally {
								enumValuesNative.dispose();
							}
						} finally {
							if (maxValueNative != null) {
								maxValueNative.dispose();
							}
						}
					} finally {
						if (minValueNative != null) {
							minValueNative.dispose();
						}
					}
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				hDescription.dispose();
			}
		} finally {
			hName.dispose();
		}
	}

	// ===========================================================
	// Public constructor
	// ===========================================================

	public NCustomParameterDescriptor(String name, NType parameterType, EnumSet<NAttribute> attributes,
			String description, Object defaultValue, Object minValue, Object maxValue, Map.Entry<String, Object>[] enumValues,
			Object userData) {
		// create runs before the superclass constructor, so argument checks and native
		// construction happen first, and a failure there means no descriptor object is built. The
		// handle it returns is wrapped with increaseRef true.
		this(create(name, parameterType, attributes, description, defaultValue, minValue, maxValue, enumValues, userData),
				true);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NCustomParameterDescriptorTypeOf(pType));
		HNObject typeHandle = pType.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public final Object getData() {
		HNObjectByReference hValue = new HNObjectByReference();
		NResult.check(NCustomParameterDescriptorGetData(getHandle(), hValue));
		HNObject valueHandle = hValue.getValue();
		try {
			// A throw from fromHandle leaves valueHandle set, so the outer finally unrefs it.
			// After success, value owns the handle and is disposed once toObject has made the
			// returned object.
			NValue value = NObject.fromHandle(valueHandle, NValue.class);
			// ownership of the handle passes to the value object
			valueHandle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(valueHandle);
		}
	}
}
