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
 * Indicates if iris measurements were made assuming a base or flipped orientation.
 *
 * <ul>
 * <li>Undefined - 0: Not provided by biometric source or not relevant to the iris data block</li>
 * <li>Base - 1: In base orientation</li>
 * <li>Flipped - 2: In flipped orientation</li>
 * </ul>
 */
public enum BDIFIrisOrientation implements NEnum {
	UNDEFINED (0),
	BASE (1),
	FLIPPED (2);

	/**
	 * Filled when the class initializes, before the static block below runs; get reads from this
	 * map.
	 */
	private static final Map<Integer, BDIFIrisOrientation> lookup = NTypes.getEnumMap(BDIFIrisOrientation.class);

	private int value;

	static {
		// Binds this class's native methods to the biometrics library; this must happen before any
		// call to BdifIrisOrientationTypeOf, including calls made through the type map.
		Native.register(BDIFIrisOrientation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return BdifIrisOrientationTypeOf(hType);
			}
		}, BDIFIrisOrientation.class);
	}

	BDIFIrisOrientation(int value) {
		this.value = value;
	}

	static native int BdifIrisOrientationTypeOf(HNObjectByReference hType);

	/**
	 * Gets BDIF iris orientation that corresponds to provided value.
	 *
	 * @param value The value to look up for BDIF iris orientation.
	 * @return The BDIF iris orientation found.
	 */
	public static BDIFIrisOrientation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the native type of this enumeration.
	 *
	 * @return The native type of this enumeration.
	 */
	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference hType = new HNObjectByReference();
		// Throws on a failing native result, so the handle is read only after a successful call.
		NResult.check(BdifIrisOrientationTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

}
