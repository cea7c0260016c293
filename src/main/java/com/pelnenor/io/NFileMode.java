/*
 * Enumerates open-or-create choices as integer codes, which the native file-stream creators
 * receive through getValue. Class loading binds the native type-of function and registers the enum
 * with NTypeMap. It then fills the map that get uses to turn a code back into a constant.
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

public enum NFileMode implements NEnum {

	/**
	 * Codes run from 1 to 6 in steps of one, so each code names exactly one constant in the lookup
	 * map.
	 */
	CREATE_NEW(0x00000001),

	CREATE(0x00000002),

	OPEN(0x00000003),

	OPEN_OR_CREATE(0x00000004),

	TRUNCATE(0x00000005),

	APPEND(0x00000006);

	static {
		Native.register(NFileMode.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileModeTypeOf(instance);
			}
		}, NFileMode.class);
	}

	private int value;

	private static final Map<Integer, NFileMode> lookup;

	static {
		// EnumSet.allOf yields all six constants here, so get can resolve every code from 1 to 6.
		lookup = NTypes.getEnumMap(NFileMode.class);
		for (NFileMode item : EnumSet.allOf(NFileMode.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	NFileMode(int value) {
		this.value = value;
	}

	static native int NFileModeTypeOf(HNObjectByReference instance);

	public int getValue() {
		return value;
	}

	public static NFileMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileModeTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// The returned type takes the handle. Clearing instance leaves the finally block with
			// nothing to unref unless fromHandle threw.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}
}
