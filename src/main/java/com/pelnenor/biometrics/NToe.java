/*
 * Java wrapper for a native toe object, a kind of friction ridge biometric. The static block binds
 * the native functions and registers two things: a type query, and a factory that wraps existing
 * handles. Public construction instead asks the native library for a fresh object.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

final class NToe extends NFrictionRidge {

    ////// JNI //////

    static {
        Native.register(NToe.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference pType) {
                return NToeTypeOf(pType);
            }

        }, NToe.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                // Handles coming from native code are wrapped with incrementRef false, unlike the
                // public constructor, which passes true.
                return new NToe(handle, false);
            }

        });
    }

    private static native int NToeCreate(HNObjectByReference hHand);
    static native int NToeTypeOf(HNObjectByReference pType);

    ////// JNI //////

    private static HNObject create() {
        HNObjectByReference hHand = new HNObjectByReference();
        // The status goes through NResult.check before the out handle is read and returned.
        NResult.check(NToeCreate(hHand));
        return hHand.getValue();
    }

    public static NType nativeTypeOf() {
        HNObjectByReference hType = new HNObjectByReference();
        NResult.check(NToeTypeOf(hType));
        HNObject hValue = hType.getValue();
        // On success hValue is nulled, so the finally block does not hand unref the handle now
        // held by the NType. If wrapping throws, the handle is passed to unref there.
        try {
            NType value = NObject.fromHandle(hValue, true, true, NType.class);
            // ownership passed to the returned object
            hValue = null;
            return value;
        } finally {
            NObject.unref(hValue);
        }
    }

    public NToe() {
        this(create(), true);
    }

    NToe(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

}
