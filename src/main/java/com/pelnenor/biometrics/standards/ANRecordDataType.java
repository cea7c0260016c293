/*
 * Maps integer codes to three record data types and registers the enum with the native biometrics
 * library. The static block binds the native methods and adds a type-of callback to the type map,
 * so the native type can be resolved.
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

public enum ANRecordDataType implements NEnum {

	BINARY(0),	ASCII(1), ASCII_BINARY(2);
	/**
	 * Built from every constant keyed by its value, this map backs get.
	 */
	private static final Map<Integer, ANRecordDataType> lookup = NTypes.getEnumMap(ANRecordDataType.class);
	private int value;

	static native int ANRecordDataTypeTypeOf(HNObjectByReference phType);

	static {
		// Registration must come before any call to ANRecordDataTypeTypeOf, which is bound here.
		Native.register(ANRecordDataType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANRecordDataTypeTypeOf(phType);
			}

		}, ANRecordDataType.class);
	}

	private ANRecordDataType(int value) {
		this.value = value;
	}

	public static ANRecordDataType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf()  {
		HNObjectByReference nType = new HNObjectByReference();
		// The result code is checked before the handle is read.
		NResult.check(ANRecordDataTypeTypeOf(nType));
		HNObject nObject = nType.getValue();
		try {
			NType type = NObject.fromHandle(nObject, true, true, NType.class);
			// The returned object now owns the handle, so it must not be released here
			nObject = null;
			return type;
		} finally {
			// The handle is still non-null here only when fromHandle threw, so it is released only
			// on that failure path.
			NObject.unref(nObject);
		}
	}

	public int getValue() {
		return value;
	}

}
