/*
 * Wraps a native face template handle. Loading the class binds its natives and registers with
 * NTypeMap a type callback and a handle factory, with NLRecord.class listed alongside.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Face template; its records are NLRecord objects.
 */
public final class NLTemplate extends NObject {

	static {
		// Binding comes first, so NLTemplateTypeOf is linked before the registered callback can
		// call it.
		Native.register(NLTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLTemplateTypeOf(typeRef);
			}
		}, NLTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLTemplate(handle, false);
			}
		}, NLRecord.class);
	}

	static native int NLTemplateTypeOf(HNObjectByReference typeRef);

	NLTemplate(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
