/*
 * Wraps a native object handle as an NObject and registers the class with NTypeMap, pairing the
 * native type function with a factory that builds wrappers from handles.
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
 * Face image record.
 */
public final class FCRecord extends NObject {

	static {
		// Natives are bound first, because the type callback below calls FCRecordTypeOf.
		Native.register(FCRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return FCRecordTypeOf(type);
			}
		}, FCRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps each handle with false for incrementReference, so super is not asked to
				// add a reference to it.
				return new FCRecord(handle, false);
			}
		}, BDIFTypes.class);
	}

	FCRecord(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int FCRecordTypeOf(HNObjectByReference type);

}
