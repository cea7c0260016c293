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
 * Colour and encoding of the image data in an iris image.
 */
public enum IIRImageFormat implements NEnum {

	MONO_RAW(0x02),
	RGB_RAW(0x04),
	MONO_JPEG(0x06),
	RGB_JPEG(0x08),
	MONO_JPEG_LS(0x0A),
	RGB_JPEG_LS(0x0C),
	MONO_JPEG2000(0x0E),
	RGB_JPEG2000(0x10);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, IIRImageFormat> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(IIRImageFormat.class);
		Native.register(IIRImageFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return IirImageFormatTypeOf(pType);
			}

		}, IIRImageFormat.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int IirImageFormatTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static IIRImageFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(IirImageFormatTypeOf(typeRef));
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

	private IIRImageFormat(int value) {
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
