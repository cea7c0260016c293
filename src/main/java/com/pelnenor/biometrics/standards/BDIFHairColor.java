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
 * Hair colour codes. UNKNOWN is 0xFF, not the value after RED.
 */
public enum BDIFHairColor implements NEnum {

	UNSPECIFIED(0x00),
	BALD(0x01),
	BLACK(0x02),
	BLONDE(0x03),
	BROWN(0x04),
	GRAY(0x05),
	WHITE(0x06),
	RED(0x07),
	UNKNOWN(0xFF);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFHairColor> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFHairColor.class);
		Native.register(BDIFHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifHairColorTypeOf(pType);
			}

		}, BDIFHairColor.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifHairColorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFHairColor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifHairColorTypeOf(typeRef));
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

	private BDIFHairColor(int value) {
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
