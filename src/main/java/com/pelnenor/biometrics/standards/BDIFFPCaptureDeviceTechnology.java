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
 * Technology of the device that captured a friction ridge image.
 */
public enum BDIFFPCaptureDeviceTechnology implements NEnum {

	UNKNOWN_OR_UNSPECIFIED(0),
	WHITE_LIGHT_OPTICAL_TIR(1),
	WHITE_LIGHT_OPTICAL_DIRECT_VIEW_ON_PLATEN(2),
	WHITE_LIGHT_OPTICAL_TOUCHLESS(3),
	MONOCHROMATIC_VISIBLE_OPTICAL_TIR(4),
	MONOCHROMATIC_VISIBLE_OPTICAL_DIRECT_VIEW_ON_PLATEN(5),
	MONOCHROMATIC_VISIBLE_OPTICAL_TOUCHLESS(6),
	MONOCHROMATIC_IR_OPTICAL_TIR(7),
	MONOCHROMATIC_IR_OPTICAL_DIRECT_VIEW_ON_PLATEN(8),
	MONOCHROMATIC_IR_OPTICAL_TOUCHLESS(9),
	MULTISPECTRAL_OPTICAL_TIR(10),
	MULTISPECTRAL_OPTICAL_DIRECT_VIEW_ON_PLATEN(11),
	MULTISPECTRAL_OPTICAL_TOUCHLESS(12),
	ELECTRO_LUMINESCENT(13),
	SEMICONDUCTOR_CAPACITIVE(14),
	SEMICONDUCTOR_RF(15),
	SEMICONDUCTOR_THERMAL(16),
	PRESSURE_SENSITIVE(17),
	ULTRASOUND(18),
	MECHANICAL(19),
	GLASS_FIBER(20);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPCaptureDeviceTechnology> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFFPCaptureDeviceTechnology.class);
		Native.register(BDIFFPCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPCaptureDeviceTechnologyTypeOf(pType);
			}

		}, BDIFFPCaptureDeviceTechnology.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPCaptureDeviceTechnologyTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPCaptureDeviceTechnology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifFPCaptureDeviceTechnologyTypeOf(typeRef));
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

	private BDIFFPCaptureDeviceTechnology(int value) {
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
