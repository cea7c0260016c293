package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Kind of a native type. The simple kinds (numbers, characters, strings, dates and the fixed
 * structures) have a code of their own; every enum, structure, callback and object type has the
 * code of its kind, and its underlying simple code is its root type code.
 */
public enum NTypeCode implements NEnum {

	BYTE(1),
	SBYTE(2),
	UINT_16(3),
	INT_16(4),
	UINT_32(5),
	INT_32(6),
	UINT_64(7),
	INT_64(8),
	SINGLE(9),
	DOUBLE(10),
	BOOLEAN(11),
	SIZE_TYPE(12),
	SSIZE_TYPE(13),
	POINTER(14),
	RESULT(15),
	ACHAR(16),
	WCHAR(17),
	STRING(18),
	TIME_SPAN(19),
	DATE_TIME(20),
	GUID(21),
	URATIONAL(22),
	RATIONAL(23),
	COMPLEX(24),
	ENUM(25),
	STRUCT(26),
	CALLBACK(27),
	OBJECT(28),
	VALUE(29),
	ARRAY(30);

	static {
		Native.register(NTypeCode.class, NCore.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NTypeCodeTypeOf(phType);
			}
		}, NTypeCode.class);
	}

	private static final Map<Integer, NTypeCode> lookup = NTypes.getEnumMap(NTypeCode.class);

	static native int NTypeCodeTypeOf(HNObjectByReference phType);

	private int value;

	private NTypeCode(int value) {
		this.value = value;
	}

	public static NTypeCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
