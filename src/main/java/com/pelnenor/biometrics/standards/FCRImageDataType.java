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
 * Encoding of face image data. Values run 0 to 3 with no gaps, but get() still resolves them
 * through the lookup map.
 */
public enum FCRImageDataType implements NEnum {
	/**
	 * JPEG / JFIF.
	 */
	JPEG(0),
	/**
	 * JPEG 2000.
	 */
	JPEG_2000(1),
	/**
	 * JPEG 2000, lossless coding options only.
	 */
	JPEG_2000_LOSSLESS(2),
	/**
	 * PNG.
	 */
	PNG(3);

	/**
	 * Built from the constants' values, which already exist because enum statics initialize in
	 * declaration order.
	 */
	private static final Map<Integer, FCRImageDataType> lookup = NTypes.<FCRImageDataType>getEnumMap(FCRImageDataType.class);
	private int value;

	static {
		// The native binding must precede the registration, since its callback calls
		// FcrImageDataTypeTypeOf.
		Native.register(FCRImageDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return FcrImageDataTypeTypeOf(hType);
			}
		}, FCRImageDataType.class);
	}

	private FCRImageDataType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns enum representing provided <i>value</i>.
	 *
	 * @param value value
	 * @return enum representing provided value
	 */
	public static FCRImageDataType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets native type of this class.
	 *
	 * @return native type of this class
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(FcrImageDataTypeTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// Releases the native handle only when it was not handed over to the returned NType.
			NObject.unref(hType);
		}
	}

	static native int FcrImageDataTypeTypeOf(HNObjectByReference hType);

}
