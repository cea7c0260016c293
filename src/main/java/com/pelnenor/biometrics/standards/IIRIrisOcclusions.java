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
 * Wraps the iris-occlusion codes, UNDEFINED as 0 and BASE as 1, as a Java enum with a matching
 * native type. A static block binds the native type-of function and registers a callback with
 * NTypeMap. nativeTypeOf calls the same function directly and gives the returned handle to a new
 * NType.
 */
public enum IIRIrisOcclusions implements NEnum {
	UNDEFINED(0),
	BASE(1);

	private static final Map<Integer, IIRIrisOcclusions> lookup = NTypes.getEnumMap(IIRIrisOcclusions.class);

	/**
	 * Holds the code used on the native side. It is set once, in the constructor.
	 */
	private int value;

	static {
		Native.register(IIRIrisOcclusions.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirIrisOcclusionsTypeOf(objectByReference);
			}
		}, IIRIrisOcclusions.class);
	}

	private IIRIrisOcclusions(int value) {
		this.value = value;
	}

	static native int IirIrisOcclusionsTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	public static IIRIrisOcclusions get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirIrisOcclusionsTypeOf(objectByReference));
		HNObject object = objectByReference.getValue();
		try {
			// Ownership of the handle passes to the returned type here. Clearing object afterwards
			// keeps the finally block from passing that handle to unref, while a throw from
			// fromHandle still leaves it there.
			type = NObject.fromHandle(object, true, true, NType.class);
			// the handle is now owned by the returned type
			object = null;
		} finally {
			NObject.unref(object);
		}
		return type;
	}
}
