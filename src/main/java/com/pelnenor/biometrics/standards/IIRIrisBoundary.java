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
 * Pairs the native iris-boundary codes with Java constants, UNDEFINED as 0 and PROCESSED as 1. The
 * static block binds this class's native method to the biometrics library and hands NTypeMap a
 * callback for the enum's native type. nativeTypeOf calls that same native function and wraps the
 * handle it returns in an NType.
 */
public enum IIRIrisBoundary implements NEnum {
	UNDEFINED(0),
	PROCESSED(1);

	private static final Map<Integer, IIRIrisBoundary> lookup = NTypes.getEnumMap(IIRIrisBoundary.class);

	private int value;

	static {
		Native.register(IIRIrisBoundary.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirIrisBoundaryTypeOf(objectByReference);
			}
		}, IIRIrisBoundary.class);
	}

	private IIRIrisBoundary(int value) {
		this.value = value;
	}

	/**
	 * JNA binds this to the library function of the same name when Native.register runs. It fills
	 * the reference with a type handle and returns a status code.
	 */
	static native int IirIrisBoundaryTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	/**
	 * Looks the code up in the map built from the constants, so get(1) yields PROCESSED.
	 */
	public static IIRIrisBoundary get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirIrisBoundaryTypeOf(objectByReference));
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
