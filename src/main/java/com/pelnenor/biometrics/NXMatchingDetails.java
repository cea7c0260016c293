/*
 * Non-final wrapper for native matching details, extended by NMatchingDetails. Loading it binds
 * its natives and registers with NTypeMap a type callback and a factory that builds a plain
 * NXMatchingDetails, listing NEMatchingDetails, NLMatchingDetails and NSMatchingDetails alongside.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Base of the matching details of one modality (NEMatchingDetails, NLMatchingDetails,
 * NSMatchingDetails) and of the overall NMatchingDetails.
 */
public class NXMatchingDetails extends NObject {

	static {
		// Bound before NTypeMap.add, so the callback's native is linked first.
		Native.register(NXMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NXMatchingDetailsTypeOf(typeRef);
			}
		}, NXMatchingDetails.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NXMatchingDetails(handle, false);
			}
		}, NEMatchingDetails.class, NLMatchingDetails.class, NSMatchingDetails.class);
	}

	static native int NXMatchingDetailsTypeOf(HNObjectByReference typeRef);

	NXMatchingDetails(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
