/*
 * Wraps a native event descriptor so Java code can attach and detach listeners and read the
 * methods and event type behind the event. Each getter asks the native library to fill an
 * out-reference, checks the returned status with NResult.check, then wraps the handle in a Java
 * object. The handle is released only if wrapping fails. The static block binds the native
 * declarations and registers this class with NTypeMap, together with a factory that wraps a handle
 * without taking ownership.
 */
package com.pelnenor.lang.reflect;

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

public final class NEventInfo extends NMemberInfo {

	static {
		// JNA direct mapping binds every native method declared in this class to the library named
		// by NCore.NATIVE_LIBRARY, so it has to run before any of them is called.
		Native.register(NEventInfo.class, NCore.NATIVE_LIBRARY);
		// Registers three things: a callback that reports the native type, the Java class, and a
		// factory that turns a raw handle into an NEventInfo.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NEventInfoTypeOf(typeRef);
			}
		}, NEventInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for takeOwnership, so the wrapper built here does not take
				// ownership of the handle.
				return new NEventInfo(handle, false);
			}
		});
	}

	/**
	 * Returns the native type descriptor for event infos, wrapped as an NType. A failing status
	 * from the native call is raised by NResult.check before any handle is read.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NEventInfoTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// The wrapper owns the handle now; only release it on failure
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	NEventInfo(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * The listener and target are packed into a temporary NValue, which is disposed in finally
	 * whether or not the native add succeeds. removeListener follows the same steps with the
	 * remove call.
	 */
	public void addListener(NObject target, EventListener listener) {
		NValue callback = NValue.fromListener(listener, target);
		try {
			NResult.check(NEventInfoAddHandlerN(getHandle(), toHandle(target), toHandle(callback)));
		} finally {
			callback.dispose();
		}
	}

	/**
	 * Like the other getters, this sets the local handle to null once fromHandle has wrapped it,
	 * so unref in finally acts on a real handle only when wrapping threw.
	 */
	public NMethodInfo getAddCallbackMethod() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEventInfoGetAddCallbackMethod(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NMethodInfo info = fromHandle(handle, NMethodInfo.class);
			handle = null;
			return info;
		} finally {
			unref(handle);
		}
	}

	public NMethodInfo getAddMethod() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEventInfoGetAddMethod(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NMethodInfo info = fromHandle(handle, NMethodInfo.class);
			handle = null;
			return info;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Unlike the method getters, this wraps the result with the same two extra true flags that
	 * nativeTypeOf passes.
	 */
	public NType getEventType() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEventInfoGetEventType(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	public NMethodInfo getRemoveCallbackMethod() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEventInfoGetRemoveCallbackMethod(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NMethodInfo info = fromHandle(handle, NMethodInfo.class);
			handle = null;
			return info;
		} finally {
			unref(handle);
		}
	}

	public NMethodInfo getRemoveMethod() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEventInfoGetRemoveMethod(getHandle(), handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NMethodInfo info = fromHandle(handle, NMethodInfo.class);
			handle = null;
			return info;
		} finally {
			unref(handle);
		}
	}

	public void removeListener(NObject target, EventListener listener) {
		NValue callback = NValue.fromListener(listener, target);
		try {
			NResult.check(NEventInfoRemoveHandlerN(getHandle(), toHandle(target), toHandle(callback)));
		} finally {
			callback.dispose();
		}
	}

	private static native int NEventInfoAddHandlerN(HNObject handle, HNObject target, HNObject callback);

	private static native int NEventInfoGetAddCallbackMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NEventInfoGetAddMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NEventInfoGetEventType(HNObject handle, HNObjectByReference typeRef);

	private static native int NEventInfoGetRemoveCallbackMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NEventInfoGetRemoveMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NEventInfoRemoveHandlerN(HNObject handle, HNObject target, HNObject callback);

	static native int NEventInfoTypeOf(HNObjectByReference typeRef);
}
