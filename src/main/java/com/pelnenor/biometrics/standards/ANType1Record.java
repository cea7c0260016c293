/*
 * Final wrapper for the native type 1 record, built on ANASCIIRecord. Loading the class binds its
 * natives and registers with NTypeMap a type callback and a factory that builds an ANType1Record,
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
 * Transaction information record (type 1).
 */
public final class ANType1Record extends ANASCIIRecord {

	static {
		// Natives are bound first, because the type callback below calls ANType1RecordTypeOf.
		Native.register(ANType1Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANType1RecordTypeOf(type);
			}
		}, ANType1Record.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false as incrementReference.
				return new ANType1Record(handle, false);
			}
		});
	}

	/**
	 * Forwards both arguments to ANASCIIRecord unchanged.
	 */
	ANType1Record(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANType1RecordTypeOf(HNObjectByReference type);

}
