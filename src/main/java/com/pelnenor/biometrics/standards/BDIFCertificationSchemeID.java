package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Certification schemes that a capture device can be certified under.
 */
public enum BDIFCertificationSchemeID implements NEnum {

	NONE(0x00),
	IMAGE_QUALITY_SPECIFICATION_FOR_AFIS_SYSTEM(0x01),
	IMAGE_QUALITY_SPECIFICATION_FOR_PERSONAL_VERIFICATION(0x02);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFCertificationSchemeID> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFCertificationSchemeID.class);
		Native.register(BDIFCertificationSchemeID.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifCertificationSchemeIdTypeOf(pType);
			}

		}, BDIFCertificationSchemeID.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifCertificationSchemeIdTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFCertificationSchemeID get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifCertificationSchemeIdTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFCertificationSchemeID(int value) {
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

}
