/*
 * Base wrapper for native descriptors; it exposes a descriptor's name and attribute flags. The
 * static block binds the native functions to this class and registers the class in NTypeMap with a
 * type callback and a factory. Each getter calls a native function with this object's handle,
 * passes the status to NResult.check, and only then reads the output value.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public class NDescriptor extends NObject {

	static {
		Native.register(NDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference obj) {
				return NDescriptorTypeOf(obj);
			}
		}, NDescriptor.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// NParameterDescriptor and NMemberDescriptor, listed after the factory, are the
				// bases that the parameter and event descriptors in this package extend.
				return new NDescriptor(handle, false);
			}
		}, NParameterDescriptor.class, NMemberDescriptor.class);
	}

	// ===========================================================
	// Protected constructor
	// ===========================================================

	protected NDescriptor(HNObject handle, boolean increaseRef) {
		super(handle, increaseRef);

	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NDescriptorGetAttributes(HNObject handle, IntByReference value);

	private static native int NDescriptorGetName(HNObject handle, HNStringByReference name);

	static native int NDescriptorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NDescriptorTypeOf(pType));
		HNObject typeHandle = pType.getValue();
		try {
			// Once fromHandle succeeds, typeHandle is nulled, so the finally block releases the
			// handle only when wrapping failed.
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

	public final EnumSet<NAttribute> getAttributes() {
		IntByReference value = new IntByReference();
		NResult.check(NDescriptorGetAttributes(getHandle(), value));
		// The native side reports attributes as one int of flags, and NAttribute.getSet turns that
		// int into an EnumSet of NAttribute.
		return NAttribute.getSet(value.getValue());
	}

	public final String getName() {
		HNStringByReference name = new HNStringByReference();
		NResult.check(NDescriptorGetName(getHandle(), name));
		HNString hName = name.getValue();
		try {
			// The native string is freed in finally even if converting it to a Java String throws,
			// so each call releases the string it received.
			return NTypes.toString(hName);
		} finally {
			NTypes.free(hName);
		}
	}

}
