package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Base of the binary records that hold a fingerprint image.
 */
public class ANFImageBinaryRecord extends ANImageBinaryRecord {

	static {
		// Natives are bound first, because the type callback below calls ANFImageBinaryRecordTypeOf.
		Native.register(ANFImageBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANFImageBinaryRecordTypeOf(type);
			}
		}, ANFImageBinaryRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANFImageBinaryRecord(handle, false);
			}
		}, ANType6Record.class);
	}

	ANFImageBinaryRecord(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANFImageBinaryRecordTypeOf(HNObjectByReference type);

}
