/*
 * Wraps a native binary record handle as an ANRecord subclass. When the class loads, it binds its
 * native method and registers the class with NTypeMap together with a type-of callback, a factory
 * that builds an ANBinaryRecord from a handle, and the classes ANImageBinaryRecord and
 * ANType7Record. nativeTypeOf returns the native type as an NType through the same native call.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Indicates that this object is a base record for all BINARY records in this framework.
 */
@SuppressWarnings("unused")
public class ANBinaryRecord extends ANRecord {

    // ==============================================================================================
    // Static initializer
    // ==============================================================================================

    static {
        // JNA binds ANBinaryRecordTypeOf to the biometrics library as the class loads, before the
        // callback or nativeTypeOf can reach it.
        Native.register(ANBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference instance) {
                return ANBinaryRecordTypeOf(instance);
            }
        }, ANBinaryRecord.class, new NObject.FromHandle() {
            @Override
            public NObject fromHandle(HNObject handle) {
                // The factory passes false for incrementReference, and ANRecord receives that flag
                // unchanged.
                return new ANBinaryRecord(handle, false);
            }
        }, ANImageBinaryRecord.class, ANType7Record.class);
    }

    // ==============================================================================================
    // Constructors
    // ==============================================================================================

    ANBinaryRecord(HNObject handle, boolean incrementReference) {
        super(handle, incrementReference);
    }

    // ==============================================================================================
    // Native Methods
    // ==============================================================================================

    static native int ANBinaryRecordTypeOf(HNObjectByReference type);

    // ==============================================================================================
    // Public Static Methods
    // ==============================================================================================

    /**
     * Returns native type of ANBinaryRecord.
     *
     * @return Native type of ANBinaryRecord.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference type = new HNObjectByReference();
        // The status code of the native call goes through NResult.check before the out-parameter's
        // handle is read.
        NResult.check(ANBinaryRecordTypeOf(type));
        HNObject value = type.getValue();
        try {
            // If fromHandle throws, value keeps the handle and finally passes it to unref. After
            // success, value is cleared so finally gets null instead of the handle now owned by
            // result.
            NType result = fromHandle(value, true, true, NType.class);
            // the returned object now owns the handle
            value = null;
            return result;
        } finally {
            unref(value);
        }
    }
}
