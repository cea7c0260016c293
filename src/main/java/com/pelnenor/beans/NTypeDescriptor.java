package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Provides functions that retrieve the metadata for members of objects and types.
 */
public final class NTypeDescriptor {

	static {
		// Binds the native methods declared in this class to the core library. The static
		// initializer runs on first use of the class, so this happens before any of them is
		// called.
		Native.register(NTypeDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers the native type lookup under this class; NMemberDescriptor, which registers
		// its own, is named as a class this one depends on.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nt) {
				return NTypeDescriptorTypeOf(nt);
			}
		}, NTypeDescriptor.class, NMemberDescriptor.class); 
	}

	private static native int NTypeDescriptorGetDefaultPropertyName(HNObject instance, HNStringByReference defaultPropertyName);
	private static native int NTypeDescriptorGetDefaultPropertyNameForType(HNObject type, HNStringByReference defaultPropertyName);
	private static native int NTypeDescriptorGetEvents(HNObject instance, PointerByReference events, IntByReference count);
	private static native int NTypeDescriptorGetEventsForType(HNObject type, PointerByReference events, IntByReference count);
	private static native int NTypeDescriptorGetMethods(HNObject instance, PointerByReference methods, IntByReference count);
	private static native int NTypeDescriptorGetMethodsForType(HNObject type, PointerByReference methods, IntByReference count);
	private static native int NTypeDescriptorGetProperties(HNObject instance, PointerByReference properties, IntByReference count);
	private static native int NTypeDescriptorGetPropertiesForType(HNObject type, PointerByReference properties, IntByReference count);

	/**
	 * Gets the name of the default property in the specified component.
	 * @param component The object for which to retrieve the default property name.
	 * @return A <code>String</code> that represents the name of the default property.
	 */
	public static String getDefaultPropertyName(NObject component) {
		HNStringByReference defaultPropertyName = new HNStringByReference();
		int result = NTypeDescriptorGetDefaultPropertyName(NObject.toHandle(component), defaultPropertyName);
		// NResult.check throws on a failing result before the out-parameter is read, so no string
		// handle needs freeing on that path.
		NResult.check(result);
		HNString temp = defaultPropertyName.getValue();
		// The caller owns the returned string handle. Freeing it in finally releases it even when
		// the conversion throws.
		try {
			return NTypes.toString(temp);
		} finally {
			NTypes.free(temp);
		}
	}

	/**
	 * Gets the name of the default property in the specified type.
	 * @param type The type for which to retrieve the default property name.
	 * @return A <code>String</code> that represents the name of the default property.
	 */
	public static String getDefaultPropertyName(NType type) {
		HNStringByReference defaultPropertyName = new HNStringByReference();
		int result = NTypeDescriptorGetDefaultPropertyNameForType(NObject.toHandle(type), defaultPropertyName);
		NResult.check(result);
		HNString temp = defaultPropertyName.getValue();
		// Same ownership as the component overload: the string handle is freed after conversion.
		try {
			return NTypes.toString(temp);
		} finally {
			NTypes.free(temp);
		}
	}

	/**
	 * Gets a collection of events that can be invoked on the specified component.
	 * @param component The object for which to retrieve the events.
	 * @return The events that can be invoked on the component.
	 */
	public static NEventDescriptor[] getEvents(NObject component) {
		PointerByReference events = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetEvents(NObject.toHandle(component), events, count);
		NResult.check(result);
		Pointer eventsValue = events.getValue();
		int countValue = count.getValue();
		// The native call hands over one reference per element, count in all. Until the
		// NObjectArray exists, the outer finally releases them with unrefArray.
		try {
			NObjectArray<NEventDescriptor> eventsArray = new NObjectArray<NEventDescriptor>(NEventDescriptor.class, eventsValue, countValue);
			// From here the array wrapper owns the elements. Clearing the pointer and count makes
			// the outer finally pass null and zero instead of releasing the same elements a second
			// time.
			eventsValue = null;
			countValue = 0;
			try {
				return eventsArray.getObjectArray();
			} finally {
				// The wrapper is disposed once the Java array is built, whether or not
				// getObjectArray throws.
				eventsArray.dispose();
			}
		} finally {
			NObject.unrefArray(eventsValue, countValue);
		}
	}

	/**
	 * Gets a collection of events that can be invoked by the specified type.
	 * @param type The type for which to retrieve the events.
	 * @return The events that can be invoked by the type.
	 */
	public static NEventDescriptor[] getEvents(NType type) {
		PointerByReference events = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetEventsForType(NObject.toHandle(type), events, count);
		NResult.check(result);
		Pointer eventsValue = events.getValue();
		int countValue = count.getValue();
		// Same ownership hand-off as getEvents(NObject).
		try {
			NObjectArray<NEventDescriptor> eventsArray = new NObjectArray<NEventDescriptor>(NEventDescriptor.class, eventsValue, countValue);
			eventsValue = null;
			countValue = 0;
			try {
				return eventsArray.getObjectArray();
			} finally {
				eventsArray.dispose();
			}
		} finally {
			NObject.unrefArray(eventsValue, countValue);
		}
	}

	/**
	 * Gets a collection of methods that can be invoked on the specified component.
	 * @param component The object for which to retrieve the methods.
	 * @return The methods that can be invoked on the component.
	 */
	public static NMethodDescriptor[] getMethods(NObject component) {
		PointerByReference methods = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetMethods(NObject.toHandle(component), methods, count);
		NResult.check(result);
		Pointer methodsValue = methods.getValue();
		int countValue = count.getValue();
		// Same ownership hand-off as getEvents(NObject). The elements are released by the wrapper
		// or by unrefArray, never by both.
		try {
			NObjectArray<NMethodDescriptor> methodsArray = new NObjectArray<NMethodDescriptor>(NMethodDescriptor.class, methodsValue, countValue);
			methodsValue = null;
			countValue = 0;
			try {
				return methodsArray.getObjectArray();
			} finally {
				methodsArray.dispose();
			}
		} finally {
			NObject.unrefArray(methodsValue, countValue);
		}
	}

	/**
	 * Gets a collection of methods that can be invoked by the specified type.
	 * @param type The type for which to retrieve the methods.
	 * @return The methods that can be invoked by the type.
	 */
	public static NMethodDescriptor[] getMethods(NType type) {
		PointerByReference methods = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetMethodsForType(NObject.toHandle(type), methods, count);
		NResult.check(result);
		Pointer methodsValue = methods.getValue();
		int countValue = count.getValue();
		// Same ownership hand-off as getEvents(NObject).
		try {
			NObjectArray<NMethodDescriptor> methodsArray = new NObjectArray<NMethodDescriptor>(NMethodDescriptor.class, methodsValue, countValue);
			methodsValue = null;
			countValue = 0;
			try {
				return methodsArray.getObjectArray();
			} finally {
				methodsArray.dispose();
			}
		} finally {
			NObject.unrefArray(methodsValue, countValue);
		}
	}

	/**
	 * Gets a collection of properties for the specified component.
	 * @param component The object for which to retrieve the properties.
	 * @return The properties for the specified component.
	 */
	public static NPropertyDescriptor[] getProperties(NObject component) {
		PointerByReference properties = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetProperties(NObject.toHandle(component), properties, count);
		NResult.check(result);
		Pointer propertiesValue = properties.getValue();
		int countValue = count.getValue();
		// Same ownership hand-off as getEvents(NObject).
		try {
			NObjectArray<NPropertyDescriptor> propertiesArray = new NObjectArray<NPropertyDescriptor>(NPropertyDescriptor.class, propertiesValue, countValue);
			propertiesValue = null;
			countValue = 0;
			try {
				return propertiesArray.getObjectArray();
			} finally {
				propertiesArray.dispose();
			}
		} finally {
			NObject.unrefArray(propertiesValue, countValue);
		}
	}

	/**
	 * Gets a collection of properties for the specified type.
	 * @param type The type for which to retrieve the properties.
	 * @return The properties for the specified type.
	 */
	public static NPropertyDescriptor[] getProperties(NType type) {
		PointerByReference properties = new PointerByReference();
		IntByReference count = new IntByReference();
		int result = NTypeDescriptorGetPropertiesForType(NObject.toHandle(type), properties, count);
		NResult.check(result);
		Pointer propertiesValue = properties.getValue();
		int countValue = count.getValue();
		// Same ownership hand-off as getEvents(NObject).
		try {
			NObjectArray<NPropertyDescriptor> propertiesArray = new NObjectArray<NPropertyDescriptor>(NPropertyDescriptor.class, propertiesValue, countValue);
			propertiesValue = null;
			countValue = 0;
			try {
				return propertiesArray.getObjectArray();
			} finally {
				propertiesArray.dispose();
			}
		} finally {
			NObject.unrefArray(propertiesValue, countValue);
		}
	}

	/**
	 * Package-private so the callback registered in the static block can call it.
	 */
	static native int NTypeDescriptorTypeOf(HNObjectByReference nt);

	/**
	 * Gets the native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nt = new HNObjectByReference();
		int result = NTypeDescriptorTypeOf(nt);
		NResult.check(result);
		HNObject temp = nt.getValue();
		try {
			NType type = NObject.fromHandle(temp, true, true, NType.class);
			// Clearing temp hands the reference to the returned wrapper. If fromHandle throws,
			// temp is still set and finally releases it.
			temp = null;
			return type;
		} finally {
			NObject.unref(temp);
		}
	}

}
