/*
 * Maps each text encoding to the integer code the native library uses and back, and exposes the
 * library's type object for the enum. The static block binds the native method to the library and
 * registers a type-of callback with NTypeMap; it runs after the constants and the lookup map are
 * built.
 */
package com.pelnenor.text;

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

public enum NEncoding implements NEnum {

	DEFAULT(0), UTF_8(1), ASCII(2), UTF_7(3), UTF_16_BE(4), UTF_16_LE(5), UTF_32_BE(6), UTF_32_LE(7);

	private static final Map<Integer, NEncoding> lookup = NTypes.getEnumMap(NEncoding.class);

	static {
		Native.register(NEncoding.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NEncoding.NativeTypeOfImpl(), NEncoding.class);
	}

	private static class NativeTypeOfImpl implements NCore.NativeTypeOf {

		@Override
		public int typeOf(HNObjectByReference value) {
			return NEncodingTypeOf(value);
		}

	}

	private int value;

	private NEncoding(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	static native int NEncodingTypeOf(HNObjectByReference value);

	public static NEncoding get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NEncodingTypeOf(value));
		HNObject hValue = value.getValue();
		try {
			// Once the wrapper exists, hValue is cleared so the finally block passes null to unref
			// instead of the handle the wrapper now holds; if fromHandle throws, the handle is
			// still released there.
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

}
