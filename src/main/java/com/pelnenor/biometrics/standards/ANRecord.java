/*
 * Non-final wrapper for native ANSI/NIST records. Loading it registers with NTypeMap a type
 * callback and a factory that builds a plain ANRecord, listing ANField, ANASCIIRecord and
 * ANBinaryRecord alongside.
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
 * Base of every record of an ANSI/NIST template.
 */
public class ANRecord extends NObject {

	static {
		// Natives are bound first, because the type callback below calls ANRecordTypeOf.
		Native.register(ANRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANRecordTypeOf(type);
			}
		}, ANRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false as incrementReference, so handles arrive through the
				// type map with that flag off.
				return new ANRecord(handle, false);
			}
		}, ANField.class, ANASCIIRecord.class, ANBinaryRecord.class);
	}

	/**
	 * Package-private, so only code in this package can wrap an existing handle.
	 */
	ANRecord(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANRecordTypeOf(HNObjectByReference type);

}
