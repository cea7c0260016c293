/*
 * Wraps a native reflection object that describes one part of an object type. It exposes the
 * part's declared constants, methods, properties and events both as four collection views and as
 * lookups by name, and also the part's property name and the part of a given object. Each query
 * calls a JNA-bound native function and checks its result code with NResult.check. It then turns
 * the returned handle, string or array into Java objects so that release happens in one place on
 * success and another on failure. Name lookups wrap the Java string in an NStringWrapper that a
 * finally block disposes whatever the outcome.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObjectPart;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NObjectPartInfo extends NMemberInfo {

	static {
		// Binds this class's native methods to the core library through JNA direct mapping, which
		// must happen before any of them runs. It then registers the type with NTypeMap: the
		// type-of callback, this class, a factory that wraps a handle without incrementing its
		// reference count, and the three classes listed last.
		Native.register(NObjectPartInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pValue) {
				return NObjectPartInfoTypeOf(pValue);
			}

		}, NObjectPartInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NObjectPartInfo(handle, false);
			}
		},
		NCollectionInfo.class, NDictionaryInfo.class, NArrayCollectionInfo.class);
	}

	/**
	 * Each view is created once per instance with this object as owner, so the getters below
	 * return the same view on every call.
	 */
	private final NObjectPartInfo$DeclaredConstantCollection declaredConstants = new NObjectPartInfo$DeclaredConstantCollection(this);
	private final NObjectPartInfo$DeclaredMethodCollection declaredMethods = new NObjectPartInfo$DeclaredMethodCollection(this);
	private final NObjectPartInfo$DeclaredPropertyCollection declaredProperties = new NObjectPartInfo$DeclaredPropertyCollection(this);
	private final NObjectPartInfo$DeclaredEventCollection declaredEvents = new NObjectPartInfo$DeclaredEventCollection(this);

	protected NObjectPartInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	static native int NObjectPartInfoTypeOf(HNObjectByReference pValue);

	/**
	 * Fetches this class's native type handle. On success, handle is null by the time the finally
	 * block runs, so unref receives the real handle only if fromHandle threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(NObjectPartInfoTypeOf(nType));
		HNObject handle = nType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// ownership of the handle has been taken over
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	private static native int NObjectPartInfoGetObjectPart(HNObject handle, HNObject instance, HNObjectByReference pValue);

	private static native int NObjectPartInfoGetPropertyName(HNObject handle, HNStringByReference pValue);

	/**
	 * Count, item and bulk functions are package-private so that the collection views can call
	 * them; the by-name lookups stay private to this class.
	 */
	static native int NObjectPartInfoGetDeclaredConstant(HNObject handle, int item, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredConstantCount(HNObject handle, IntByReference pValue);

	private static native int NObjectPartInfoGetDeclaredConstantWithNameN(HNObject handle, HNString name, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredConstants(HNObject handle, PointerByReference pArray, IntByReference pArrayLength);

	static native int NObjectPartInfoGetDeclaredEvent(HNObject handle, int item, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredEventCount(HNObject handle, IntByReference pValue);

	private static native int NObjectPartInfoGetDeclaredEventWithNameN(HNObject handle, HNString name, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredEvents(HNObject handle, PointerByReference pArray, IntByReference pArrayLength);

	static native int NObjectPartInfoGetDeclaredMethod(HNObject handle, int item, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredMethodCount(HNObject handle, IntByReference pValue);

	private static native int NObjectPartInfoGetDeclaredMethodWithNameN(HNObject handle, HNString name, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredMethods(HNObject handle, PointerByReference pArray, IntByReference pArrayLength);

	private static native int NObjectPartInfoGetDeclaredMethodsWithNameN(HNObject handle, HNString name, PointerByReference pArray,
			IntByReference nUInt32);

	static native int NObjectPartInfoGetDeclaredProperty(HNObject handle, int item, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredPropertyCount(HNObject handle, IntByReference pValue);

	private static native int NObjectPartInfoGetDeclaredPropertyWithNameN(HNObject handle, HNString name, HNObjectByReference pValue);

	static native int NObjectPartInfoGetDeclaredProperties(HNObject handle, PointerByReference pArray, IntByReference pArrayLength);

	/**
	 * Returns the part of instance that this info describes. Both handles go to the native call,
	 * and the result handle is nulled after wrapping, so the finally block passes the real handle
	 * to unref only when fromHandle failed.
	 */
	public final NObjectPart getObjectPart(NObject instance) {
		// A null instance is rejected before any native call, since its handle is one of the
		// arguments.
		if (instance == null) {
			throw new NullPointerException("object");
		}
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NObjectPartInfoGetObjectPart(getHandle(), instance.getHandle(), pValue));
		HNObject handle = pValue.getValue();
		try {
			NObjectPart part = fromHandle(handle, NObjectPart.class);
			handle = null;
			return part;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Because NTypes.free runs in a finally block, it is called on the native string even when the
	 * conversion to a Java String throws.
	 */
	public final String getPropertyName() {
		HNStringByReference nNamespace = new HNStringByReference();
		NResult.check(NObjectPartInfoGetPropertyName(getHandle(), nNamespace));
		com.pelnenor.jna.HNString ptr = nNamespace.getValue();
		try {
			return NTypes.toString(ptr);
		} finally {
			NTypes.free(ptr);
		}
	}

	public NObjectPartInfo$DeclaredConstantCollection getDeclaredConstants() {
		return declaredConstants;
	}

	public NObjectPartInfo$DeclaredMethodCollection getDeclaredMethods() {
		return declaredMethods;
	}

	/**
	 * Returns, as a Java array, all declared methods whose name matches. The native call yields a
	 * pointer and a length, which are wrapped in an NObjectArray.
	 */
	public final NMethodInfo[] getDeclaredMethods(String name) {
		NStringWrapper nNameWrapper = new NStringWrapper(name);
		try {
			PointerByReference pArray = new PointerByReference();
			IntByReference pArrayLength = new IntByReference();
			NResult.check(NObjectPartInfoGetDeclaredMethodsWithNameN(getHandle(), nNameWrapper.getHandle(), pArray, pArrayLength));
			Pointer array = pArray.getValue();
			int length = pArrayLength.getValue();
			try {
				NObjectArray<NMethodInfo> objectArray = new NObjectArray<>(NMethodInfo.class, array, length);
				// the object array now owns the native array
				array = null;
				// Zeroing the length along with the pointer means the outer unrefArray receives
				// null and 0 after the hand-off, and receives the real array only if the
				// NObjectArray constructor threw.
				length = 0;
				try {
					// The Java array is produced before dispose runs in the finally block, so the
					// caller gets the elements before the NObjectArray is disposed.
					return objectArray.getObjectArray();
				} finally {
					objectArray.dispose();
				}
			} finally {
				unrefArray(array, length);
			}
		} finally {
			nNameWrapper.dispose();
		}
	}

	public NObjectPartInfo$DeclaredPropertyCollection getDeclaredProperties() {
		return declaredProperties;
	}

	public NObjectPartInfo$DeclaredEventCollection getDeclaredEvents() {
		return declaredEvents;
	}

	/**
	 * Looks up one declared constant by name. getDeclaredMethod, getDeclaredProperty and
	 * getDeclaredEvent below follow the same steps and differ only in the native function and the
	 * element class.
	 */
	public final NConstantInfo getDeclaredConstant(String name) {
		NStringWrapper nNameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference pValue = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredConstantWithNameN(getHandle(), nNameWrapper.getHandle(), pValue));
			HNObject handle = pValue.getValue();
			try {
				NConstantInfo info = fromHandle(handle, NConstantInfo.class);
				// Nulling the handle after wrapping means the finally block passes the real handle
				// to unref only when fromHandle threw.
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		} finally {
			// The name wrapper is disposed only after the lookup finishes, on success or failure,
			// because the native call received its handle.
			nNameWrapper.dispose();
		}
	}

	/**
	 * Same steps as getDeclaredConstant, using the single-method lookup and NMethodInfo;
	 * getDeclaredMethods(String) returns every match instead.
	 */
	public final NMethodInfo getDeclaredMethod(String name) {
		NStringWrapper nNameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference pValue = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredMethodWithNameN(getHandle(), nNameWrapper.getHandle(), pValue));
			HNObject handle = pValue.getValue();
			try {
				NMethodInfo info = fromHandle(handle, NMethodInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		} finally {
			nNameWrapper.dispose();
		}
	}

	public final NPropertyInfo getDeclaredProperty(String name) {
		NStringWrapper nNameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference pValue = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredPropertyWithNameN(getHandle(), nNameWrapper.getHandle(), pValue));
			HNObject handle = pValue.getValue();
			try {
				NPropertyInfo info = fromHandle(handle, NPropertyInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		} finally {
			nNameWrapper.dispose();
		}
	}

	/**
	 * Same handle and wrapper handling as the other by-name lookups, applied to declared events
	 * and NEventInfo.
	 */
	public final NEventInfo getDeclaredEvent(String name) {
		NStringWrapper nNameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference pValue = new HNObjectByReference();
			NResult.check(NObjectPartInfoGetDeclaredEventWithNameN(getHandle(), nNameWrapper.getHandle(), pValue));
			HNObject handle = pValue.getValue();
			try {
				NEventInfo info = fromHandle(handle, NEventInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		} finally {
			nNameWrapper.dispose();
		}
	}
}
