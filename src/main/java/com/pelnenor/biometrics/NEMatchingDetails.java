package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * <doc:summary>
 * Class containing details about matching process results.
 * </doc:summary>
 * @see NXMatchingDetails
 */
public final class NEMatchingDetails extends NXMatchingDetails {

	NEMatchingDetails(HNObject handle, boolean ref) {
		super(handle, false);
	}

	static native int NEMatchingDetailsTypeOf(HNObjectByReference hType);

	/**
	 * Returns native type of this class.
	 * @return native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NEMatchingDetailsTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			hValue = null;
			return value;
		} finally {
			// Reached with a live handle only when fromHandle failed; otherwise hValue was cleared
			// and nothing is released.
			NObject.unref(hValue);
		}
	}

	static {
		Native.register(NEMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);

		// Registers the native type together with a factory, so handles of this type are wrapped
		// as NEMatchingDetails; the native methods are bound just above.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NEMatchingDetailsTypeOf(hType);
			}
		}, NEMatchingDetails.class, new FromHandle() {
			@Override
			public NEMatchingDetails fromHandle(HNObject handle) {
				return new NEMatchingDetails(handle, false);
			}
		});
	}
}
