/*
 * Wraps a native member-descriptor handle and makes it known to the type map. The static block
 * binds the native functions and registers this class's type lookup and factory. Both public
 * methods follow the same steps: a native call writes a handle into an out reference, its result
 * code is checked, the handle is wrapped as an NType, and the raw handle is released if wrapping
 * fails.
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
import com.sun.jna.Native;

public class NMemberDescriptor extends NDescriptor {

	static {
		// Binds this class's native methods to the core library; this must happen before any of
		// them is called.
		Native.register(NMemberDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers the type callback and factory together with the method, property and event
		// descriptor classes listed after them.
		NTypeMap.add(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMemberDescriptorTypeOf(phType);
			}
		}, NMemberDescriptor.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemberDescriptor(handle, false);
			}
		}, NMethodDescriptor.class, NPropertyDescriptor.class, NEventDescriptor.class);
	}

	protected NMemberDescriptor(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}


	// ===========================================================
	// JNI Methods
	// ===========================================================

	private static native int NMemberDescriptorGetComponentType(HNObject hMemberDescriptor, HNObjectByReference phType);

	static native int NMemberDescriptorTypeOf(HNObjectByReference phValue);

	// ===========================================================
	// Public Static Method
	// ===========================================================

	/**
	 * Gets the <b>NType</b> that represents this class.
	 * 
	 * @return The <b>NType</b> that represents this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMemberDescriptorTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = (NType) NObject.fromHandle(handle, true, true, NType.class);
			// Clearing the local once the wrapper exists means the finally block passes null
			// rather than releasing a handle the wrapper now holds.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Public Method
	// ===========================================================

	/**
	 * Gets the type this member is a component of.
	 * @return The type this member is a component of.
	 */
	public final NType getComponentType() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMemberDescriptorGetComponentType(getHandle(), phType));
		HNObject handle = phType.getValue();
		try {
			// Uses the shorter fromHandle overload, without the two true flags passed in
			// nativeTypeOf.
			NType type = (NType)NObject.fromHandle(handle, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

}
