/*
 * Lists the sharing codes that the native file-stream creator taking a share argument receives
 * through getValue, and maps codes back to constants through get. Class loading registers the
 * native type-of function with NTypeMap before building the lookup map.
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

public enum NFileShare implements NEnum {

	/**
	 * Zero code, so get(0) resolves to NONE.
	 */
	NONE(0x00000000),

	READ(0x00000001),

	WRITE(0x00000002),

	/**
	 * Combines the READ and WRITE bits: 0x1 | 0x2 = 0x3, the same codes NFileAccess uses.
	 */
	READ_WRITE(0x00000003);

	static {
		Native.register(NFileShare.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileShareTypeOf(instance);
			}
		}, NFileShare.class);
	}

	private int value;

	private static final Map<Integer, NFileShare> lookup;

	static {
		// The map is keyed by getValue. Because the four codes differ, each constant gets its own
		// entry.
		lookup = NTypes.getEnumMap(NFileShare.class);
		for (NFileShare item : EnumSet.allOf(NFileShare.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	NFileShare(int value) {
		this.value = value;
	}

	static native int NFileShareTypeOf(HNObjectByReference instance);

	public int getValue() {
		return value;
	}

	public static NFileShare get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileShareTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// The finally block unrefs the handle only when fromHandle threw, because success sets
			// instance to null.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}
}
