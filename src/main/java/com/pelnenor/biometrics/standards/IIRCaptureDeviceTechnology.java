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
 * ISO-IIR cbeff biometric data block capture device technology enum.
 */
public enum IIRCaptureDeviceTechnology implements NEnum {
	/**
	 * Unspecified capture device technology.
	 */
	UNDEFINED(0x00),
	/**
	 * Complementary metal-oxide-semiconductor charge-coupled device (CMOS_CCD) capture device technology.
	 */
	CMOSCCD(0x01);

	/**
	 * Built from the enum constants before the static block runs, because static initializers
	 * execute in textual order after the constants.
	 */
	private static final Map<Integer, IIRCaptureDeviceTechnology> lookup = NTypes.getEnumMap(IIRCaptureDeviceTechnology.class);

	private int value;

	static {
		// Binds the native type-of function so nativeTypeOf and the type map can call it.
		Native.register(IIRCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return IirCaptureDeviceTechnologyTypeOf(type);
			}
		}, IIRCaptureDeviceTechnology.class);
	}

	IIRCaptureDeviceTechnology(int value) {
		this.value = value;
	}

	static native int IirCaptureDeviceTechnologyTypeOf(HNObjectByReference type);

	/**
	 * Returns the capture device technology with the specified value.
	 *
	 * @param value The value of image capture device technology.
	 * @return The <c>IIRCaptureDeviceTechnology</c> associated with the
	 *         specified value.
	 */
	public static IIRCaptureDeviceTechnology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns the type of this object.
	 *
	 * @return The type of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(IirCaptureDeviceTechnologyTypeOf(type));
		HNObject handle = type.getValue();
		// The finally block releases the handle only if wrapping throws. After a successful wrap
		// it is null.
		try {
			NType result = (NType) NObject.fromHandle(handle, true, true, NType.class);
			// Ownership passed to the wrapper, so it must not be released here
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
