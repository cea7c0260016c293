/*
 * Wraps a native iris image record handle as an NObject and, on class load, registers the type
 * with NTypeMap along with a factory from raw handles and IIRIrisImage and BDIFTypes as related
 * classes.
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
 * Iris image record; owner of its iris images.
 */
public final class IIRecord extends NObject {

	static {
		// Natives are bound first, because the type callback below calls IIRecordTypeOf.
		Native.register(IIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return IIRecordTypeOf(type);
			}
		}, IIRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reaching this factory are wrapped with incrementReference false.
				return new IIRecord(handle, false);
			}
		}, IIRIrisImage.class, BDIFTypes.class);
	}

	IIRecord(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int IIRecordTypeOf(HNObjectByReference type);

}
