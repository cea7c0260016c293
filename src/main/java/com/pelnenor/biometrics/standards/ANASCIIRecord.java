/*
 * Wraps a native ASCII record handle as an ANRecord subclass, and when the class loads it binds
 * its native method and registers the class with NTypeMap. The registration pairs three things: a
 * callback that asks the native library for the type, a factory that builds an ANASCIIRecord
 * around a handle, and the record classes ANType1Record, ANType2Record and ANType9Record.
 * nativeTypeOf makes the same native call to return the type as an NType object.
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
 * Indicates that this object is a base record for all ASCII records in this framework.
 */
@SuppressWarnings("unused")
public class ANASCIIRecord extends ANRecord {

    // ==============================================================================================
    // Public static fields
    // ==============================================================================================

    public static final int MAX_FIELD_NUMBER = 999999999;

    // ==============================================================================================
    // Static initializer
    // ==============================================================================================

    static {
        // JNA binds each static native method of this class, here ANAsciiRecordTypeOf, to the
        // function of that name in the biometrics library. The binding runs while the class loads,
        // so it is in place before the callback or nativeTypeOf reaches the native method.
        Native.register(ANASCIIRecord.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference instance) {
                return ANAsciiRecordTypeOf(instance);
            }
        }, ANASCIIRecord.class, new NObject.FromHandle() {
            @Override
            public NObject fromHandle(HNObject handle) {
                // The factory passes false for incrementReference, and ANRecord receives that flag
                // unchanged.
                return new ANASCIIRecord(handle, false);
            }
        }, ANType1Record.class, ANType2Record.class, ANType9Record.class);
    }

    // ==============================================================================================
    // Constructors
    // ==============================================================================================

    ANASCIIRecord(HNObject handle, boolean incrementReference) {
        super(handle, incrementReference);
    }

    // ==============================================================================================
    // Native Methods
    // ==============================================================================================

    static native int ANAsciiRecordTypeOf(HNObjectByReference type);

    // ==============================================================================================
    // Public Static Methods
    // ==============================================================================================

    /**
     * Returns native type of ANAsciiRecord.
     *
     * @return Native type of ANAsciiRecord.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference type = new HNObjectByReference();
        // The native call fills the out-parameter and returns a status code, which goes through
        // NResult.check before getValue reads the handle.
        NResult.check(ANAsciiRecordTypeOf(type));
        HNObject value = type.getValue();
        try {
            // If fromHandle throws, value still holds the handle, so the finally block passes it
            // to unref. After success the next line clears value, so finally gets null instead of
            // the handle that result now owns.
            NType result = fromHandle(value, true, true, NType.class);
            // the returned object now owns the handle
            value = null;
            return result;
        } finally {
            unref(value);
        }
    }
}
