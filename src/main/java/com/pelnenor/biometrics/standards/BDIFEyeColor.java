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
 * Eye colour codes. UNKNOWN is 0xFF, not the value after PINK.
 */
public enum BDIFEyeColor implements NEnum {

	UNSPECIFIED(0x00),
	BLACK(0x01),
	BLUE(0x02),
	BROWN(0x03),
	GRAY(0x04),
	GREEN(0x05),
	MULTI_COLORED(0x06),
	PINK(0x07),
	UNKNOWN(0xFF);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFEyeColor> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFEyeColor.class);
		Native.register(BDIFEyeColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifEyeColorTypeOf(pType);
			}

		}, BDIFEyeColor.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifEyeColorTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFEyeColor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifEyeColorTypeOf(typeRef));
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

	private BDIFEyeColor(int value) {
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
