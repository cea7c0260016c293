/*
 * Wraps the native database connection type as a base for concrete database connections, with no
 * public constructor of its own. The static block binds its native type-of function and registers
 * a factory that wraps handles returned by the library as this class with incrementRef false,
 * passing NSQLiteBiometricConnection.class in the same registration. nativeTypeOf fetches the type
 * handle and wraps it as an NType.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NDatabaseBiometricConnection extends NBiometricConnection {

    static {
        // Must run before the native type-of function is called, which the static initializer
        // guarantees.
        Native.register(NDatabaseBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference typeResult) {
                return NDatabaseBiometricConnectionTypeOf(typeResult);
            }
        }, NDatabaseBiometricConnection.class, new FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                return new NDatabaseBiometricConnection(handle, false);
            }
        }, NSQLiteBiometricConnection.class);
    }

    /**
     * Protected so subclasses can pass in a handle they created; the type-map factory uses it with
     * incrementRef false.
     */
    protected NDatabaseBiometricConnection(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

    static native int NDatabaseBiometricConnectionTypeOf(HNObjectByReference typeResult);

    /**
     * Gets native type of NDatabaseBiometricConnection.
     *
     * @return native type
     */
    public static NType nativeTypeOf() {
        HNObjectByReference typeResult = new HNObjectByReference();
        NResult.check(NDatabaseBiometricConnectionTypeOf(typeResult));
        final HNObject hType = typeResult.getValue();
        boolean error = true;
        try {
            // If wrapping throws, error stays true and the finally block releases the handle.
            NType type = NObject.fromHandle(hType, true, true, NType.class);
            error = false;
            return type;
        } finally {
            // The handle is released only when wrapping it failed
            NObject.unref(error ? hType : null);
        }
    }
}
