/*
 * Maps native memory type codes to enum constants and exposes the native type object that
 * describes this enum. Loading the class binds its native method and registers the enum with the
 * type map. nativeTypeOf then calls that native function and wraps the returned handle as an
 * NType.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.Map;

public enum NMemoryType implements NEnum {
	NONE(0),
	DEFAULT(1),
	ALIGNED(2),
	STANDARD(3),
	WIN32_LOCAL(4),
	WIN32_GLOBAL(5),
	CUSTOM(15);

	/**
	 * Integer-keyed table that get uses to turn a native code into a constant.
	 */
	private static final Map<Integer, NMemoryType> lookup = NTypes.getEnumMap(NMemoryType.class);

	private int value;

	static {
		// Binds NMemoryTypeTypeOf to the native library, so it must run before that method is
		// called.
		Native.register(NMemoryType.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference phObject) {
                return NMemoryTypeTypeOf(phObject);
            }
        }, com.pelnenor.lang.NMemoryType.class);
	}

	NMemoryType(int value) {
		this.value = value;
	}

	static native int NMemoryTypeTypeOf(HNObjectByReference phObject);

	public static NMemoryType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		// The status code goes to NResult.check before the handle is read.
		NResult.check(NMemoryTypeTypeOf(phObject));
        HNObject handle = phObject.getValue();
        NType type;
        try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable t) {
			// Release the handle only if wrapping it failed
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}
}
