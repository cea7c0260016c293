/*
 * Maps the integer codes used by the native biometrics library to four named template sizes, and
 * back again through getValue. Reading a code goes through a map built once from the constants.
 * The static block binds the native methods and registers this enum's native type query when the
 * class loads.
 */
package com.pelnenor.biometrics;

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

/**
 * Provides enumeration of template sizes.
 */
public enum NTemplateSize implements NEnum {

	/**
	 * Represents compact template size
	 */
	COMPACT(0x00),
	/**
	 * Represents small template size
	 */
	SMALL(0x40),
	/**
	 * Represents medium template size
	 */
	MEDIUM(0x80),
	/**
	 * Represents large template size
	 */
	LARGE(0x100);

	/**
	 * This is the integer code that get maps back to this constant, for example 0x80 to MEDIUM.
	 */
	private int value;

	private NTemplateSize(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

    /**
     * Resolves a native code through the lookup map. What comes back for a code not held by any of
     * the four constants is decided by NTypes.getEnum.
     */
    public static NTemplateSize get(int value) {
        return NTypes.getEnum(value, lookup);
    }

	static native int NTemplateSizeTypeOf(HNObjectByReference zvalue);

    public static NType nativeTypeOf() {
        HNObjectByReference hType = new HNObjectByReference();
        NResult.check(NTemplateSizeTypeOf(hType));
        HNObject hValue = hType.getValue();
        // If wrapping throws, hValue still holds the handle and the finally block passes it to
        // unref. On success it is set to null first, so the returned NType keeps it.
        try {
            NType value = NObject.fromHandle(hValue, true, true, NType.class);
            // ownership passed to the returned object
            hValue = null;
            return value;
        } finally {
            NObject.unref(hValue);
        }
    }

    static {
        Native.register(NTemplateSize.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference zvalue) {
                return NTemplateSizeTypeOf(zvalue);
            }

        }, NTemplateSize.class);
    }

    /**
     * Static initializers run in the order they are written, so this map is filled after the
     * static block, during class initialization.
     */
    private static final Map<Integer, NTemplateSize> lookup = NTypes.getEnumMap(NTemplateSize.class);

}
