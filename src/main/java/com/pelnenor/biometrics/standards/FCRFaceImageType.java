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
 * Type of face image.
 */
public enum FCRFaceImageType implements NEnum {
	/**
	 * Basic face image.
	 */
	BASIC(0x0),
	/**
	 * Containing the face of the subject, facing forward towards the
	 * camera, with a neutral horizontal eye gaze direction.
	 */
	FULL_FRONTAL(0x1),
	/**
	 * Suitable for inclusion on identity documents (such as passports, ID
	 * cards, driving licenses).
	 */
	TOKEN_FRONTAL(0x2),
	/**
	 * Other type of image.
	 */
	OTHER(0x3),
	/**
	 * Post-processed frontal image, the last 2D value before the 3D range.
	 */
	POST_PROCESSED_FRONTAL(0x4),
	/**
	 * Basic 3D face image.
	 */
	BASIC_3D(0x80),
	/**
	 * 3D values are the matching 2D values with bit 0x80 set. FULL_FRONTAL 0x1 becomes 0x81, and
	 * TOKEN_FRONTAL 0x2 becomes 0x82.
	 */
	FULL_FRONTAL_3D(0x81),
	TOKEN_FRONTAL_3D(0x82);


	/**
	 * Values jump from 0x4 to 0x80, so get() looks constants up in this map rather than by
	 * ordinal.
	 */
	private static final Map<Integer, FCRFaceImageType> lookup = NTypes.<FCRFaceImageType>getEnumMap(FCRFaceImageType.class);
	private int value;

	static {
		// Binds the native method before the registration whose callback calls it.
		Native.register(FCRFaceImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return FcrFaceImageTypeTypeOf(hType);
			}
		}, FCRFaceImageType.class);
	}

	private FCRFaceImageType(int value) {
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
	public static FCRFaceImageType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets native type of this class.
	 *
	 * @return native type of this class
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(FcrFaceImageTypeTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// Frees the handle only if wrapping threw; on success the returned NType owns it.
			NObject.unref(hType);
		}
	}

	static native int FcrFaceImageTypeTypeOf(HNObjectByReference hType);

}
