package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Values are not contiguous: UNCROPPED has ordinal 0 but value 1, and CROPPEDANDMASKED has ordinal
 * 3 but value 7. Convert with getValue() and get(int), not ordinal().
 */
public enum IIRImageKind implements NEnum {
	/**
	 * Iris is uncropped; eye is visible in the image
	 */
	UNCROPPED(1),
	/**
	 * Iris has been cropped down to being in the VGA (640 x 480) pixel range
	 */
	VGA(2),
	/**
	 * Iris is cropped as closely to the limbic boundary as possible
	 */
	CROPPED(3),
	/**
	 * similar to CROPPED (0x03), except having an 8-bit mask (following the image data)
	 */
	CROPPEDANDMASKED(7);

	private static final Map<Integer, IIRImageKind> lookup = NTypes.getEnumMap(IIRImageKind.class);

	private int value;

	static {
		// Binds this class's native methods to the biometrics library. It runs during class
		// initialization, so it always comes before any call to IirImageKindTypeOf.
		Native.register(IIRImageKind.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirImageKindTypeOf(objectByReference);
			}
		}, IIRImageKind.class);
	}

	private IIRImageKind(int value) {
		this.value = value;
	}

	static native int IirImageKindTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	public static IIRImageKind get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Wraps the native type handle. On success the returned type owns it; if fromHandle throws,
	 * object is still set and the finally block releases it.
	 */
	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirImageKindTypeOf(objectByReference));
		HNObject object = objectByReference.getValue();
		try {
			type = NObject.fromHandle(object, true, true, NType.class);
			// the handle is now owned by the returned type
			object = null;
		} finally {
			NObject.unref(object);
		}
		return type;
	}
}
