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
 * Gives the occlusion-filling codes Java constants, ZERO for 0 and UNIT for 1, and connects the
 * enum to the native type system. Class loading registers the native type-of function with JNA and
 * adds a callback to NTypeMap. get turns a stored integer back into a constant, and nativeTypeOf
 * fetches the native type descriptor and releases its handle if wrapping fails.
 */
public enum IIRIrisOcclusionFilling implements NEnum {
	/**
	 * Occluded iris pixels are not filled
	 */
	ZERO(0),
	/**
	 * Occluded iris pixels are filled with a unit (1.0) value
	 */
	UNIT(1);

	/**
	 * Enum constants are built before static fields, so this map is filled with both codes when
	 * the class loads.
	 */
	private static final Map<Integer, IIRIrisOcclusionFilling> lookup = NTypes.getEnumMap(IIRIrisOcclusionFilling.class);

	private int value;

	static {
		Native.register(IIRIrisOcclusionFilling.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirIrisOcclusionFillingTypeOf(objectByReference);
			}
		}, IIRIrisOcclusionFilling.class);
	}

	private IIRIrisOcclusionFilling(int value) {
		this.value = value;
	}

	static native int IirIrisOcclusionFillingTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	/**
	 * Reads the shared lookup map, so get(0) gives ZERO. Passing getValue() back in yields the
	 * same constant.
	 */
	public static IIRIrisOcclusionFilling get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirIrisOcclusionFillingTypeOf(objectByReference));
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
