/*
 * Wraps a native finger view handle as an NObject and, on class load, registers the type with
 * NTypeMap: the native type query, a factory that builds instances from raw handles, and FMRecord
 * and BDIFTypes as related classes.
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
 * Finger view of a finger minutiae record.
 */
public final class FMRFingerView extends NObject {

	static {
		// Natives are bound first, because the type callback below calls FmrFingerViewTypeOf.
		Native.register(FMRFingerView.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return FmrFingerViewTypeOf(type);
			}
		}, FMRFingerView.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for incrementReference when it wraps a handle.
				return new FMRFingerView(handle, false);
			}
		}, FMRecord.class, BDIFTypes.class);
	}

	FMRFingerView(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int FmrFingerViewTypeOf(HNObjectByReference type);

}
