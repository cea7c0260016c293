/*
 * Wraps a native iris record handle as an NObject. The static block binds this class's natives to
 * the NBiometrics library and registers the type with NTypeMap, along with a factory that wraps
 * incoming handles.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Iris record, held by NETemplate and by the NEAttributes of an iris.
 */
public class NERecord extends NObject {

	static {
		Native.register(NERecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NERecordTypeOf(typeRef);
			}
		}, NERecord.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers made here are given takeOwnership false.
				return new NERecord(handle, false);
			}
		}, NBiometricTypes.class);
	}

	static native int NERecordTypeOf(HNObjectByReference typeRef);

	NERecord(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
