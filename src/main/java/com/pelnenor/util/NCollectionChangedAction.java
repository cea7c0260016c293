/*
 * Names the five kinds of collection change and pairs each with an integer code. Loading the class
 * binds its native method to the core library and registers the enum and its type-of provider with
 * NTypeMap. It then fills a code-to-constant map, which get reads. nativeTypeOf asks the library
 * for the enum's type handle and wraps it as an NType.
 */
package com.pelnenor.util;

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

public enum NCollectionChangedAction implements NEnum {
	/**
	 * An item is added to a collection.
	 */
	ADD(0),
	/**
	 * An item is removed from a collection.
	 */
	REMOVE(1),
	/**
	 * An item in a collection is replaced.
	 */
	REPLACE(2),
	/**
	 * An item is moved within a collection.
	 */
	MOVE(3),
	/**
	 * The complete collection is refreshed.
	 */
	RESET(4);

	private static final Map<Integer, NCollectionChangedAction> lookup;

	static {
		Native.register(NCollectionChangedAction.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCollectionChangedActionNativeTypeOf(), NCollectionChangedAction.class);
		lookup = NTypes.getEnumMap(NCollectionChangedAction.class);
		// Keys are the codes from getValue, so get(3) looks up MOVE.
		for (NCollectionChangedAction item : java.util.EnumSet.allOf(NCollectionChangedAction.class)) {
			lookup.put(item.getValue(), item);
		}
	}

	private int value;

	private NCollectionChangedAction(int value) {
		this.value = value;
	}

	public static NCollectionChangedAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

	static native int NCollectionChangedActionTypeOf(HNObjectByReference hType);

	public static NType nativeTypeOf() {
		final HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCollectionChangedActionTypeOf(hType));
		HNObject h = hType.getValue();
		try {
			final NType type = NObject.fromHandle(h, true, true, NType.class);
			// Clearing h once the NType holds it means the finally block passes the raw handle to
			// NObject.unref only when wrapping threw.
			h = null;
			return type;
		} finally {
			NObject.unref(h);
		}
	}
}
