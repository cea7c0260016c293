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
 * How a friction ridge impression was taken.
 */
public enum BDIFFPImpressionType implements NEnum {

	LIVE_SCAN_PLAIN(0),
	LIVE_SCAN_ROLLED(1),
	NONLIVE_SCAN_PLAIN(2),
	NONLIVE_SCAN_ROLLED(3),
	LATENT_IMPRESSION(4),
	LATENT_TRACING(5),
	LATENT_PHOTO(6),
	LATENT_LIFT(7),
	LIVE_SCAN_SWIPE(8),
	LIVE_SCAN_PALM(10),
	NONLIVE_SCAN_PALM(11),
	LATENT_PALM_IMPRESSION(12),
	LATENT_PALM_TRACING(13),
	LATENT_PALM_PHOTO(14),
	LATENT_PALM_LIFT(15),
	LIVE_SCAN_OPTICAL_CONTACT_PLAIN(20),
	LIVE_SCAN_OPTICAL_CONTACT_ROLLED(21),
	LIVE_SCAN_NON_OPTICAL_CONTACT_PLAIN(22),
	LIVE_SCAN_NON_OPTICAL_CONTACT_ROLLED(23),
	LIVE_SCAN_OPTICAL_CONTACTLESS_PLAIN(24),
	LIVE_SCAN_OPTICAL_CONTACTLESS_ROLLED(25),
	LIVE_SCAN_NON_OPTICAL_CONTACTLESS_PLAIN(26),
	LIVE_SCAN_NON_OPTICAL_CONTACTLESS_ROLLED(27),
	OTHER(28),
	UNKNOWN(29);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPImpressionType> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFFPImpressionType.class);
		Native.register(BDIFFPImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPImpressionTypeTypeOf(pType);
			}

		}, BDIFFPImpressionType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPImpressionTypeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifFPImpressionTypeTypeOf(typeRef));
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

	private BDIFFPImpressionType(int value) {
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
