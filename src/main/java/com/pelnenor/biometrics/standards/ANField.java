package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Field of an ANSI/NIST record; owner of its subfields.
 */
public final class ANField extends NObject {

	static {
		// Natives are bound first, because the type callback below calls ANFieldTypeOf.
		Native.register(ANField.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANFieldTypeOf(type);
			}
		}, ANField.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANField(handle, false);
			}
		}, ANSubField.class);
	}

	ANField(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANFieldTypeOf(HNObjectByReference type);

}
