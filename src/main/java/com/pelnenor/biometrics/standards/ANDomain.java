/*
 * Holds the name and version of a standard's domain as plain public fields. When the class loads,
 * it registers itself with NTypeMap as a structure paired with ANDomainData, using a native
 * type-of callback. nativeTypeOf calls the same native function and returns the result as an
 * NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANDomainData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents the name and version of a standard's domain.
 */
@SuppressWarnings("unused")
public final class ANDomain {

    // ==============================================================================================
    // Static initializer
    // ==============================================================================================

    static {
        // JNA binds ANDomainTypeOf to the biometrics library as the class loads, so the callback
        // and nativeTypeOf can call it.
        Native.register(ANDomain.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference instance) {
                return ANDomainTypeOf(instance);
            }
        }, ANDomain.class, ANDomainData.class);
    }

    // ==============================================================================================
    // Public instance fields
    // ==============================================================================================

    /** Standard's domain name. */
    public String name;
    /** Standard's domain version. */
    public String version;

    // ==============================================================================================
    // Constructors
    // ==============================================================================================

    public ANDomain() {
        // Both fields start out null until the caller assigns them.
        this(null, null);
    }

    /**
     * Stores both strings as given, with no checks, so null or empty values are kept.
     */
    public ANDomain(String name, String version) {
        this.name = name;
        this.version = version;
    }

    // ==============================================================================================
    // Native Methods
    // ==============================================================================================

    static native int ANDomainTypeOf(HNObjectByReference type);

    // ==============================================================================================
    // Public Static Methods
    // ==============================================================================================

    /**
     * Returns native type of ANDomain.
     *
     * @return Native type of ANDomain.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference type = new HNObjectByReference();
        // The native call's status code goes through NResult.check before the out-parameter's
        // handle is read.
        NResult.check(ANDomainTypeOf(type));
        HNObject value = type.getValue();
        try {
            // If fromHandle throws, value still holds the handle and finally passes it to unref.
            // After success, value is cleared so finally gets null rather than the handle the
            // NType now owns.
            NType result = NObject.fromHandle(value, true, true, NType.class);
            // the returned object now owns the handle
            value = null;
            return result;
        } finally {
            NObject.unref(value);
        }
    }
}
