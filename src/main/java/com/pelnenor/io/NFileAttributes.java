/*
 * Translates the native file attribute codes read by NFileEnumerator.getFileAttributes into
 * constants, and back. Class loading registers the native type-of function with NTypeMap and then
 * builds the code-to-constant map used by get. nativeTypeOf wraps the library's type object.
 */
package com.pelnenor.io;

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

import java.util.EnumSet;
import java.util.Map;

public enum NFileAttributes implements NEnum {

	/**
	 * Code 0, so get(0) looks up NONE.
	 */
	NONE(0x00000000),

	DIRECTORY(0x00000001);

	static {
		Native.register(NFileAttributes.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileAttributesTypeOf(instance);
			}
		}, NFileAttributes.class);
	}

	private int value;

	private static final Map<Integer, NFileAttributes> lookup;

	static {
		// Filled from EnumSet.allOf in declaration order: 0 maps to NONE and 1 maps to DIRECTORY.
		lookup = NTypes.getEnumMap(NFileAttributes.class);
		for (NFileAttributes item : EnumSet.allOf(NFileAttributes.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	NFileAttributes(int value) {
		this.value = value;
	}

	static native int NFileAttributesTypeOf(HNObjectByReference instance);

	public int getValue() {
		return value;
	}

	public static NFileAttributes get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileAttributesTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// On success the returned type holds the handle, and instance is cleared so the
			// finally block does not unref it. If fromHandle throws, the handle is unreffed.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}
}
