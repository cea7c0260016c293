/*
 * Final wrapper for the native type 9 record, built on ANASCIIRecord. Loading the class binds its
 * natives and registers with NTypeMap a type callback and a factory that builds an ANType9Record,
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
 * Minutiae data record (type 9).
 */
public final class ANType9Record extends ANASCIIRecord {

	static {
		// Natives are bound first, because the type callback below calls ANType9RecordTypeOf.
		Native.register(ANType9Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANType9RecordTypeOf(type);
			}
		}, ANType9Record.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false as incrementReference.
				return new ANType9Record(handle, false);
			}
		});
	}

	/**
	 * Forwards both arguments to ANASCIIRecord unchanged.
	 */
	ANType9Record(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANType9RecordTypeOf(HNObjectByReference type);

}
