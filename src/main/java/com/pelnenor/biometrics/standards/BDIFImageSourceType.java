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
 * Where a face image came from.
 */
public enum BDIFImageSourceType implements NEnum {

	UNSPECIFIED(0),
	STATIC_PHOTO_UNKNOWN_SOURCE(1),
	STATIC_PHOTO_DIGITAL_STILL(2),
	STATIC_PHOTO_SCAN(3),
	VIDEO_FRAME_UNKNOWN_SOURCE(4),
	VIDEO_FRAME_ANALOG_CAMERA(5),
	VIDEO_FRAME_DIGITAL_CAMERA(6),
	UNKNOWN(7);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFImageSourceType> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFImageSourceType.class);
		Native.register(BDIFImageSourceType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifImageSourceTypeTypeOf(pType);
			}

		}, BDIFImageSourceType.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifImageSourceTypeTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFImageSourceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifImageSourceTypeTypeOf(typeRef));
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

	private BDIFImageSourceType(int value) {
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
