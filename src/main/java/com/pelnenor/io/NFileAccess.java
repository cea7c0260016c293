/*
 * Maps file access kinds to the integer codes the native library uses, and back. Loading the enum
 * first binds its native method and registers it with NTypeMap. A second static block then fills
 * the code-to-constant map that get consults. nativeTypeOf asks the library for the matching type
 * object.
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

public enum NFileAccess implements NEnum {

	READ(0x00000001),

	WRITE(0x00000002),

	/**
	 * Holds both the READ and WRITE bits: 0x1 | 0x2 = 0x3.
	 */
	READ_WRITE(0x00000003);

	static {
		Native.register(NFileAccess.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileAccessTypeOf(instance);
			}
		}, NFileAccess.class);
	}

	private int value;

	private static final Map<Integer, NFileAccess> lookup;

	static {
		// Enum constants exist before any static block runs, so EnumSet.allOf sees all three here.
		// Each code is distinct, so no map entry overwrites another.
		lookup = NTypes.getEnumMap(NFileAccess.class);
		for (NFileAccess item : EnumSet.allOf(NFileAccess.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	NFileAccess(int value) {
		this.value = value;
	}

	static native int NFileAccessTypeOf(HNObjectByReference instance);

	public int getValue() {
		return value;
	}

	public static NFileAccess get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileAccessTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// If fromHandle throws, instance is still set and the finally block unrefs it. On
			// success the finally block receives null instead.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}
}
