/*
 * Maps the native image-transformation codes 0 and 1 to Java constants and links the enum to its
 * native type descriptor. Loading the class binds the native type-of function through JNA and
 * registers a callback with NTypeMap, so that setup is done before get or nativeTypeOf can run.
 */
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

public enum IIRImageTransformation implements NEnum {

	UNDEFINED(0),

	STANDARD(1);

	/**
	 * Java builds both constants before this static field, so the map holds codes 0 and 1.
	 */
	private static final Map<Integer, IIRImageTransformation> lookup = NTypes.getEnumMap(IIRImageTransformation.class);

	private int value;

	static {
		Native.register(IIRImageTransformation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirImageTransformationTypeOf(objectByReference);
			}
		}, IIRImageTransformation.class);
	}

	private IIRImageTransformation(int value) {
		this.value = value;
	}

	static native int IirImageTransformationTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	public static IIRImageTransformation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirImageTransformationTypeOf(objectByReference));
		HNObject object = objectByReference.getValue();
		// If fromHandle throws, object still holds the handle and the finally block passes it to
		// NObject.unref. On success object is cleared, so the handle now kept by the returned type
		// is left alone.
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
