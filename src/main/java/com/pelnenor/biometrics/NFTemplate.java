/*
 * Wraps a native fingerprint template handle. Loading the class binds its natives and registers
 * with NTypeMap a type callback and a handle factory, with NFRecord.class listed alongside.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Fingerprint template; its records are NFRecord objects.
 */
public final class NFTemplate extends NObject {

	static {
		// Binding comes first, so NFTemplateTypeOf is linked before the registered callback can
		// call it.
		Native.register(NFTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFTemplateTypeOf(typeRef);
			}
		}, NFTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFTemplate(handle, false);
			}
		}, NFRecord.class);
	}

	static native int NFTemplateTypeOf(HNObjectByReference typeRef);

	NFTemplate(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
