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
 * Colour space of an image record.
 */
public enum ANImageColorSpace implements NEnum {

	UNSPECIFIED(0x00),
	GRAY(0x01),
	RGB(0x02),
	SRGB(0x03),
	YCC(0x04),
	SYCC(0x05),
	UNKNOWN(0xFF);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, ANImageColorSpace> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(ANImageColorSpace.class);
		Native.register(ANImageColorSpace.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANImageColorSpaceTypeOf(pType);
			}

		}, ANImageColorSpace.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANImageColorSpaceTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static ANImageColorSpace get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANImageColorSpaceTypeOf(typeRef));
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

	private ANImageColorSpace(int value) {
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
