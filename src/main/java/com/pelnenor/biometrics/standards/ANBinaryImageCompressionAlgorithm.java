/*
 * Maps the integer codes of binary image compression algorithms to enum constants and back, and
 * when the class loads it registers the enum with NTypeMap against a native type-of callback. Each
 * constant stores its code in value, which getValue returns. get turns a code back into a constant
 * through the lookup map. nativeTypeOf asks the native library for the enum's type and wraps it as
 * an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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
 * Enumerates the binary image compression algorithm types.
 */
@SuppressWarnings("unused")
public enum ANBinaryImageCompressionAlgorithm implements NEnum {

    /** No compression is applied. */
    NONE(0),

    /** Facsimile compression is applied. */
    FACSIMILE(1),

    /** Vendor-specific compression method is applied. */
    VENDOR(255);

    // ==============================================================================================
    // Private static fields
    // ==============================================================================================

    private static final Map<Integer, ANBinaryImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANBinaryImageCompressionAlgorithm.class);

    // ==============================================================================================
    // Static initializer
    // ==============================================================================================

    static {
        // JNA binds ANBinaryImageCompressionAlgorithmTypeOf to the biometrics library. Both the
        // callback registered below and nativeTypeOf call that function.
        Native.register(ANBinaryImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference instance) {
                return ANBinaryImageCompressionAlgorithmTypeOf(instance);
            }
        }, ANBinaryImageCompressionAlgorithm.class);
    }

    // ==============================================================================================
    // Instance fields
    // ==============================================================================================

    private int value;

    // ==============================================================================================
    // Constructors
    // ==============================================================================================

    ANBinaryImageCompressionAlgorithm(int value) {
        // The codes are 0, 1 and 255, while the ordinals are 0, 1 and 2. The code therefore has to
        // be stored apart from the constant's position.
        this.value = value;
    }

    // ==============================================================================================
    // Native Methods
    // ==============================================================================================

    static native int ANBinaryImageCompressionAlgorithmTypeOf(HNObjectByReference type);

    // ==============================================================================================
    // Public Static Methods
    // ==============================================================================================

    public static ANBinaryImageCompressionAlgorithm get(int value) {
        // The codes jump from 1 to 255, so the lookup goes through the Integer-keyed map built by
        // NTypes.getEnumMap rather than by position in values(). NTypes.getEnum decides what comes
        // back for a code that no constant carries.
        return NTypes.getEnum(value, lookup);
    }

    /**
     * Returns native type of ANBinaryImageCompressionAlgorithm.
     *
     * @return Native type of ANBinaryImageCompressionAlgorithm.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference type = new HNObjectByReference();
        // The native call fills the out-parameter, and its status code goes through NResult.check
        // before the handle is read.
        NResult.check(ANBinaryImageCompressionAlgorithmTypeOf(type));
        HNObject value = type.getValue();
        try {
            // If fromHandle throws, value still holds the handle and the finally block passes it
            // to unref. After success, value is cleared so finally gets null rather than the
            // handle the NType now owns.
            NType result = NObject.fromHandle(value, true, true, NType.class);
            // the returned object now owns the handle
            value = null;
            return result;
        } finally {
            NObject.unref(value);
        }
    }

    // ==============================================================================================
    // Public Methods
    // ==============================================================================================

    @Override
    public int getValue() {
        // Returns the code, not the ordinal: VENDOR gives 255 although its ordinal is 2, so
        // ordinal() cannot stand in for this value.
        return value;
    }
}
