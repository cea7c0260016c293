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
 * Fingerprint pattern classes.
 */
public enum BDIFFPatternClass implements NEnum {

	UNKNOWN(0),
	ARCH(1),
	PLAIN_ARCH(2),
	TENTED_ARCH(3),
	WHORL(4),
	PLAIN_WHORL(5),
	CENTRAL_POCKET_LOOP(6),
	DOUBLE_LOOP(7),
	ACCIDENTAL_WHORL(8),
	RIGHT_SLANT_LOOP(9),
	LEFT_SLANT_LOOP(10),
	AMPUTATION(11),
	UNABLE_TO_PRINT(12),
	UNABLE_TO_CLASSIFY(13),
	SCAR(14),
	DISSOCIATED_RIDGES(15);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPatternClass> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFFPatternClass.class);
		Native.register(BDIFFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPatternClassTypeOf(pType);
			}

		}, BDIFFPatternClass.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPatternClassTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifFPatternClassTypeOf(typeRef));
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

	private BDIFFPatternClass(int value) {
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
