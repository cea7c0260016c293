/*
 * Non-final wrapper for native image binary records, extended by ANFImageBinaryRecord. Loading it
 * registers with NTypeMap a type callback and a factory that builds a plain ANImageBinaryRecord,
 * with ANFImageBinaryRecord.class listed alongside.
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
 * Base of the binary records that hold an image.
 */
public class ANImageBinaryRecord extends ANBinaryRecord {

	static {
		// Natives are bound first, because the type callback below calls ANImageBinaryRecordTypeOf.
		Native.register(ANImageBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return ANImageBinaryRecordTypeOf(type);
			}
		}, ANImageBinaryRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles wrapped through the type map pass false as incrementReference.
				return new ANImageBinaryRecord(handle, false);
			}
		}, ANFImageBinaryRecord.class);
	}

	/**
	 * Package-private, so wrapping an existing handle is left to code in this package, such as the
	 * factory above.
	 */
	ANImageBinaryRecord(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	static native int ANImageBinaryRecordTypeOf(HNObjectByReference type);

}
