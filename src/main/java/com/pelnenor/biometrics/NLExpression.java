/*
 * Mirrors the native expression codes as a Java enum. The static initializer builds an
 * int-to-constant map, binds the type query native and registers the enum with NTypeMap. get turns
 * a native integer back into a constant, and getValue returns the code that is sent to native
 * code.
 */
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

public enum NLExpression implements NEnum {

	UNSPECIFIED(0x00),
	NEUTRAL(0x01),
	SMILE(0x02),
	SMILE_OPENED_JAW(0x03),
	RAISED_BROWS(0x04),
	EYES_AWAY(0x05),
	SQUINTING(0x06),
	FROWNING(0x07),
	/**
	 * Unlike the other codes, UNKNOWN sits at 0xFFFF (65535) rather than continuing the run from
	 * 0x00 to 0x07.
	 */
	UNKNOWN(0xFFFF);

	private static final Map<Integer, NLExpression> lookup;

	static {
		// Enum constants are built before this static block runs, so getEnumMap sees all nine
		// values; lookup is final and can be assigned only here.
		lookup = NTypes.getEnumMap(NLExpression.class);
		Native.register(NLExpression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLExpressionTypeOf(typeRef);
			}
		}, NLExpression.class);
	}

	private int value;

	private NLExpression(int value) {
		this.value = value;
	}

	static native int NLExpressionTypeOf(HNObjectByReference pType);

	public static NLExpression get(int value) {
		// Resolves a code such as 0x02 to SMILE through the map built at class load.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NLExpressionTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType result = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
