/*
 * Maps the native media-state codes 0, 1 and 2 onto enum constants and looks them up by code
 * through a map built from those constants. Loading the enum binds its native function to the
 * media library and registers a type-of callback with NTypeMap, and nativeTypeOf wraps the native
 * type handle in an NType.
 */
package com.pelnenor.media;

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

public enum NMediaState implements NEnum {

	STOPPED(0),
	PAUSED(1),
	RUNNING(2);

	/**
	 * Field initializers run before the static block below, so the map is built from all three
	 * constants before any registration happens.
	 */
	private static final Map<Integer, NMediaState> lookup = NTypes.getEnumMap(NMediaState.class);

	private int value;

	private NMediaState(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NMediaState get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		// The native method must be bound before the callback that calls it is handed to NTypeMap.
		Native.register(NMediaState.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NMediaStateTypeOf(reference);
			}
		}, NMediaState.class);
	}

	static native int NMediaStateTypeOf(HNObjectByReference reference);

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NMediaStateTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			// If fromHandle throws, handle is still set here and is released, so a failed wrap
			// does not leak the native reference.
			NObject.unref(handle);
		}
	}
}
