package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCharsetData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents data used to determine the version and type of character
 * code used for textual fields.
 */
@SuppressWarnings("unused")
public final class ANCharset {

    // ==============================================================================================
    // Static initializer
    // ==============================================================================================

    static {
        // Binds ANCharsetTypeOf before the structure registration below, whose callback calls it.
        Native.register(ANCharset.class, NBiometrics.NATIVE_LIBRARY);
        // Registers ANCharset as a structure type paired with ANCharsetData rather than as an
        // NObject wrapper. This class holds plain public fields and no handle.
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference instance) {
                return ANCharsetTypeOf(instance);
            }
        }, ANCharset.class, ANCharsetData.class);
    }

    // ==============================================================================================
    // Public instance fields
    // ==============================================================================================

    /** Character set index. */
    public int index;
    /** Name of the character set. */
    public String name;
    /** Version of the character set. */
    public String version;

    // ==============================================================================================
    // Constructors
    // ==============================================================================================

    public ANCharset() {
        // Defaults to index 0 with null name and version; nothing here rejects those values.
        this(0, null, null);
    }

    /**
     * Values are stored as given, with no range or null checks, and the public fields can be
     * changed afterwards.
     */
    public ANCharset(int index, String name, String version) {
        this.index = index;
        this.name = name;
        this.version = version;
    }

    // ==============================================================================================
    // Native Methods
    // ==============================================================================================

    static native int ANCharsetTypeOf(HNObjectByReference type);

    // ==============================================================================================
    // Public Static Methods
    // ==============================================================================================

    /**
     * Returns native type of ANCharset.
     *
     * @return Native type of ANCharset.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference type = new HNObjectByReference();
        // The status code is checked before the handle is read.
        NResult.check(ANCharsetTypeOf(type));
        HNObject value = type.getValue();
        try {
            // value is cleared once the NType owns the handle, so the finally block releases it
            // only if fromHandle throws.
            NType result = NObject.fromHandle(value, true, true, NType.class);
            // the returned object now owns the handle
            value = null;
            return result;
        } finally {
            NObject.unref(value);
        }
    }
}
