/*
 * Gives Java access to native matching details. The static initializer binds the type query native
 * and registers a factory that wraps handles without taking ownership. Instances are made only
 * from existing handles, since there is no public constructor. nativeTypeOf wraps the queried type
 * handle as an NType.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NLMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NLMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLMatchingDetailsTypeOf(typeRef);
			}
		}, NLMatchingDetails.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLMatchingDetails(handle, false);
			}
		});
	}

	static native int NLMatchingDetailsTypeOf(HNObjectByReference pType);

	/**
	 * Package-private, so outside code gets instances only through the registered factory or other
	 * wrappers.
	 */
	NLMatchingDetails(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NLMatchingDetailsTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			// As in the other wrappers, value is cleared after wrapping, so the finally unref only
			// acts when fromHandle threw.
			NType result = fromHandle(value, true, true, NType.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

}
