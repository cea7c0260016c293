/*
 * Maps the native library's integer codes for minutia ridge ending types to Java constants. Class
 * initialization builds the lookup map that get uses, binds the native type-of function with JNA,
 * and registers the enum with NTypeMap. nativeTypeOf calls that native function and wraps the
 * returned handle in an NType.
 */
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
 * Encapsulates a ridge ending type of minutiae.
 */
public enum BDIFFPMinutiaRidgeEndingType implements NEnum {
	/**
	 * Valley skeleton bifurcation points
	 */
	VALLEY_SKELETON_BIFURCATION_POINTS(0),
	/**
	 * Ridge skeleton end points
	 */
	RIDGE_SKELETON_END_POINTS(1);

	/**
	 * Initialized after the constants and before the static block, so get can resolve codes 0 and
	 * 1 once the class is loaded.
	 */
	private static final Map<Integer, BDIFFPMinutiaRidgeEndingType> lookup = NTypes.getEnumMap(BDIFFPMinutiaRidgeEndingType.class);
	private int value;

	private BDIFFPMinutiaRidgeEndingType(int value) {
		this.value = value;
	}

	static native int BdifFPMinutiaRidgeEndingTypeTypeOf(HNObjectByReference result);

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Get BDIFFPMinutiaRidgeEndingType from integer value.
	 * @param value value
	 * @return BDIFFPMinutiaRidgeEndingType for the value
	 */
	public static BDIFFPMinutiaRidgeEndingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPMinutiaRidgeEndingTypeTypeOf(_result));
		HNObject _hValue = _result.getValue();
		try {
			NType _type = NObject.fromHandle(_hValue, true, true, NType.class);
			// the returned object now owns the handle
			_hValue = null;
			return _type;
		} finally {
			// If fromHandle throws, _hValue still holds the handle and it is released here; on
			// success it was set to null because the NType owns it.
			NObject.unref(_hValue);
		}
	}

	static {
		// Binds the native methods declared in this enum through JNA direct mapping, so it must
		// run before the registered typeOf callback can call into the library.
		Native.register(BDIFFPMinutiaRidgeEndingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPMinutiaRidgeEndingTypeTypeOf(result);
			}
		}, BDIFFPMinutiaRidgeEndingType.class);
	}

}
