/*
 * Holds CBEFF patron format identifiers as short constants in three named groups and registers the
 * class with the native type system. The static initializer binds the native function and
 * registers it in NTypeMap. nativeTypeOf checks the native status and wraps the returned handle in
 * an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class CBEFFPatronFormatIdentifiers {

	// ===========================================================
	// Public static constants
	// ===========================================================

	public static final short INCITS_TC_M1_BIOMETRICS_A = 0x0001;
	/**
	 * The same numbers recur across groups: INCITS_TC_M1_BIOMETRICS_A above,
	 * ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BIT_ORIENTED and NIST_D are all 1. A value alone does
	 * not tell which constant it is; the group prefix must be known separately.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_B = 0x0002;
	public static final short INCITS_TC_M1_BIOMETRICS_C = 0x0003;
	public static final short INCITS_TC_M1_BIOMETRICS_D = 0x0004;

	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BIT_ORIENTED = 0x0001;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BYTE_ORIENTED = 0x0002;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_PRESENCE_BYTE_ORIENTED = 0x0003;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_BIT_ORIENTED = 0x0004;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_TLV_ENCODED = 0x0005;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX = 0x0006;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_XML = 0x0007;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_BIOAPI = 0x0008;
	/**
	 * No constant in this group uses 0x0009; the values jump from 0x0008 to 0x000A.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX_WITH_ADD_ELEM = 0x000A;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_XML_WITH_ADD_ELEM = 0x000B;

	/**
	 * Written in decimal, but 1 and 2 are the same values as 0x0001 and 0x0002 above.
	 */
	public static final short NIST_D = 1;
	public static final short NIST_E = 2;

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int CbeffPatronFormatIdentifiersTypeOf(HNObjectByReference handle);

	// ===========================================================
	// JNI library loader query
	// ===========================================================

	static {
		Native.register(CBEFFPatronFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		// Registered with add, since this class is not an enum.
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return CbeffPatronFormatIdentifiersTypeOf(handle);
			}
		}, CBEFFPatronFormatIdentifiers.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(CbeffPatronFormatIdentifiersTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only if fromHandle failed before ownership passed to the NType.
			NObject.unref(handle);
		}
	}

}
