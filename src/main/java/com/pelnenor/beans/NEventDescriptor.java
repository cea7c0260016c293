/*
 * Describes an event member: it reports the event's type and attaches or detaches Java listeners
 * on a given object. The static block binds the native functions and registers the class in
 * NTypeMap, listing NCustomEventDescriptor after the factory. addListener and removeListener each
 * wrap the listener together with the target object in a temporary NValue. They pass the handles
 * of the object and the wrapper to the native add or remove function, then dispose the wrapper.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;

import java.util.EventListener;

public class NEventDescriptor extends NMemberDescriptor {

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		Native.register(NEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference obj) {
				return NEventDescriptorTypeOf(obj);
			}
		}, NEventDescriptor.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// false adopts the reference the handle already carries rather than adding one.
				return new NEventDescriptor(handle, false);
			}
		}, NCustomEventDescriptor.class);
	}

	// ===========================================================
	// Protected constructor
	// ===========================================================

	protected NEventDescriptor(HNObject handle, boolean increaseRef) {
		super(handle, increaseRef);

	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NEventDescriptorAddHandlerN(HNObject handle, HNObject obj, HNObject handler);

	private static native int NEventDescriptorGetEventType(HNObject handle, HNObjectByReference pValue);

	private static native int NEventDescriptorRemoveHandlerN(HNObject handle, HNObject obj, HNObject handler);

	static native int NEventDescriptorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NEventDescriptorTypeOf(pType));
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

	public final void addListener(NObject obj, EventListener eventListener) {
		// fromListener pairs the listener with obj, so the native handler is tied to that object.
		// The wrapper is disposed in finally once the native add call returns or throws.
		NValue listener = NValue.fromListener(eventListener, obj);
		try {
			NResult.check(NEventDescriptorAddHandlerN(getHandle(), toHandle(obj), toHandle(listener)));
		} finally {
			listener.dispose();
		}
	}

	public final NType getEventType() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NEventDescriptorGetEventType(getHandle(), pValue));
		HNObject typeHandle = pValue.getValue();
		try {
			// The returned NType owns the handle from here on. The local is nulled so the finally
			// block unrefs the handle only if fromHandle threw.
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	public final void removeListener(NObject obj, EventListener eventListener) {
		// A new wrapper is built from the same listener and object rather than reusing one from
		// addListener, and it is disposed after the native remove call whether or not that call
		// succeeds.
		NValue listener = NValue.fromListener(eventListener, obj);
		try {
			NResult.check(NEventDescriptorRemoveHandlerN(getHandle(), toHandle(obj), toHandle(listener)));
		} finally {
			listener.dispose();
		}
	}
}
