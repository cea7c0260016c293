package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * CBEFF SB format identifiers.
 */
public final class CBEFFSBFormatIdentifiers {

	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose DER.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_DER = 0x0001;
	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose DER semantic only.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_DER_SO = 0x0004;
	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose PER.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_PER = 0x0002;
	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose PER semantic only.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_PER_SO = 0x0005;
	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose XER.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_XER = 0x0003;
	/**
	 * The ISO\IEC JTC 1 SC 37 Biometrics General Purpose XER semantic only.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_GENERAL_PURPOSE_XER_SO = 0x0006;

	static {
		// Each semantic-only identifier equals its base encoding plus 3: DER 1 becomes 4, PER 2
		// becomes 5, XER 3 becomes 6. Binding must precede the registration that calls the native
		// method.
		Native.register(CBEFFSBFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffSBFormatIdentifiersTypeOf(hType);
			}
		}, CBEFFSBFormatIdentifiers.class);
	}

	/**
	 * Wraps the native type handle in a new NType that the caller owns.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(CbeffSBFormatIdentifiersTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// Releases the handle only when wrapping failed before ownership moved.
			NObject.unref(hType);
		}
	}


	static native int CbeffSBFormatIdentifiersTypeOf(HNObjectByReference hType);

}
