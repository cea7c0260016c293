/*
 * Lists the three seek origins, each paired with a fixed integer used when talking to native code.
 * The static initializer binds the native library and registers the enum in the native type map.
 * Integers are turned back into constants through a lookup map built once.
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

import java.util.Map;

public enum NSeekOrigin implements NEnum {

    BEGIN(0),
    CURRENT(1),
    END(2);

    /**
     * Built once by NTypes.getEnumMap from the declared constants. get consults it to turn a
     * native integer back into a constant.
     */
    private static final Map<Integer, NSeekOrigin> lookup = NTypes.getEnumMap(NSeekOrigin.class);

    static {
        Native.register(NSeekOrigin.class, NCore.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference type) {
                return NSeekOriginTypeOf(type);
            }
        }, NSeekOrigin.class);
    }

    private int value;

    private NSeekOrigin(int value) {
        this.value = value;
    }

    public static NSeekOrigin get(int value) {
        // For example, get(2) yields END. What an unknown integer yields depends on
        // NTypes.getEnum.
        return NTypes.getEnum(value, lookup);
    }

    public static NType nativeTypeOf() {
        HNObjectByReference value = new HNObjectByReference();
        NResult.check(NSeekOriginTypeOf(value));
        HNObject handle = value.getValue();
        try {
            // Ownership of the type handle passes to the returned NType. The finally releases it
            // only if fromHandle throws.
            NType nativeType = NObject.fromHandle(handle, true, true, NType.class);
            // the returned object now owns the handle
            handle = null;
            return nativeType;
        } finally {
            NObject.unref(handle);
        }
    }

    @Override
    public int getValue() {
        return value;
    }

    static native int NSeekOriginTypeOf(HNObjectByReference type);
}
