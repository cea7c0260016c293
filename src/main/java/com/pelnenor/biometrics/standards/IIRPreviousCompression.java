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
 * Maps the previous-compression codes to Java constants: UNDEFINED is 0, LOSSLESSORNONE is 1 and
 * LOSSY is 2. Loading the class binds the native type-of function and registers the enum with
 * NTypeMap through a callback that calls it. get maps stored integers back to constants through a
 * shared map, and nativeTypeOf wraps the native type handle in an NType.
 */
public enum IIRPreviousCompression implements NEnum {
	UNDEFINED(0),
	LOSSLESSORNONE(1),
	LOSSY(2);

	/**
	 * Built after all three constants exist, so it holds codes 0, 1 and 2.
	 */
	private static final Map<Integer, IIRPreviousCompression> lookup = NTypes.getEnumMap(IIRPreviousCompression.class);

	private int value;

	static {
		Native.register(IIRPreviousCompression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference objectByReference) {
				return IirPreviousCompressionTypeOf(objectByReference);
			}
		}, IIRPreviousCompression.class);
	}

	private IIRPreviousCompression(int value) {
		this.value = value;
	}

	static native int IirPreviousCompressionTypeOf(HNObjectByReference objectByReference);

	public int getValue() {
		return value;
	}

	public static IIRPreviousCompression get(int value) {
		// Looks the code up in the shared map, so get(2) gives LOSSY.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(IirPreviousCompressionTypeOf(objectByReference));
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
