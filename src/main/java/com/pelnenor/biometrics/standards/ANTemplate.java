/*
 * Wraps a native ANSI/NIST transaction handle. Loading the class binds its natives and registers
 * with NTypeMap a type callback and a factory that builds an ANTemplate, listing ANRecord.class
 * alongside.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * ANSI/NIST transaction: the records of one template.
 */
public final class ANTemplate extends NObject {

	static {
		// Natives are bound first, because the type callback below calls ANTemplateTypeOf.
		Native.register(ANTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANTemplateTypeOf(type);
			}
		}, ANTemplate.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles wrapped through the type map pass false as incrementReference.
				return new ANTemplate(handle, false);
			}
		}, ANRecord.class);
	}

	/**
	 * Package-private, so new wrappers of an existing handle come only from this package.
	 */
	ANTemplate(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANTemplateTypeOf(HNObjectByReference type);

}
