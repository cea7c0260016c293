/*
 * Final wrapper for the native type 2 record, built on ANASCIIRecord. Loading the class binds its
 * natives and registers with NTypeMap a type callback and a factory that builds an ANType2Record,
 * with no further classes listed.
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
 * User-defined descriptive text record (type 2).
 */
public final class ANType2Record extends ANASCIIRecord {

	static {
		// Natives are bound first, because the type callback below calls ANType2RecordTypeOf.
		Native.register(ANType2Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANType2RecordTypeOf(type);
			}
		}, ANType2Record.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false as incrementReference.
				return new ANType2Record(handle, false);
			}
		});
	}

	/**
	 * Forwards both arguments to ANASCIIRecord unchanged.
	 */
	ANType2Record(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANType2RecordTypeOf(HNObjectByReference type);

}
