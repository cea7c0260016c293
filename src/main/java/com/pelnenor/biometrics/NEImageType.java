package com.pelnenor.biometrics;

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
 * <doc:summary>
 * Enumeration for extended image type.
 * </doc:summary>
 */
public enum NEImageType implements NEnum {

	/**
	 * <doc:summary>
	 * Original, uncropped image.
	 * </doc:summary>
	 */
	UNCROPPED(1),
	/**
	 * <doc:summary>
	 * VGA resolution image.
	 * </doc:summary>
	 */
	VGA(2),
	/**
	 * <doc:summary>
	 * Cropped image.
	 * </doc:summary>
	 */
	CROPPED(3),
	/**
	 * <doc:summary>
	 * Cropped and masked image.
	 * </doc:summary>
	 */
	CROPPED_AND_MASKED(7);

	/**
	 * Native numbers skip 4 to 6, so ordinal() cannot stand in for getValue(); get resolves values
	 * through this map instead.
	 */
	private static final Map<Integer, NEImageType> lookup = NTypes.getEnumMap(NEImageType.class);
	private int value;

	private NEImageType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns the enum for the given value.
	 * @param value Value of the enum.
	 * @return The {@link NEImageType} represented by {@code value}.
	 */
	public static NEImageType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static native int NEImageTypeTypeOf(HNObjectByReference hType);

	/**
	 * Returns native type of this class.
	 * @return native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NEImageTypeTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			hValue = null;
			return value;
		} finally {
			// Releases the handle only if fromHandle threw before ownership moved; on success
			// hValue is already null.
			NObject.unref(hValue);
		}
	}

	static {
		// Binds the native methods of this class, so it must run before NEImageTypeTypeOf is
		// called, including through the type map entry below.
		Native.register(NEImageType.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NEImageTypeTypeOf(hType);
			}
		}, NEImageType.class);
	}
}
