package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.sun.jna.Native;

/**
 * A complex number made of a real and an imaginary double part.
 */
public final class NComplex {

    /**
     * The real part of the complex number.
     */
    public double real;

    /**
     * The imaginary part of the complex number.
     */
    public double imaginary;

    static {
        // Binds the native methods declared in this class so NComplexTypeOf and NComplexToStringN
        // can be called.
        Native.register(NComplex.class, NCore.NATIVE_LIBRARY);

        // Registers NComplex with NComplexData as its native counterpart.
        NTypeMap.addStructure(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference phType) {
                return NComplexTypeOf(phType);
            }
        }, NComplex.class, NComplexData.class);
    }

    /**
     * Retrieves the native type of the complex structure.
     *
     * @param phType Receives the handle of the complex type.
     * @return a native error code.
     */
    static native int NComplexTypeOf(HNObjectByReference phType);
    private static native int NComplexToStringN(NComplexData pThis, HNString pwszFormat, HNStringByReference phStr);

    /**
     * Returns the native type of the complex structure.
     * @return The NType object.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference phType = new HNObjectByReference();
        NResult.check(NComplexTypeOf(phType));
        HNObject handle = phType.getValue();
        // Stays true until the NType wrapper takes the handle. On failure the finally block
        // releases the handle; on success unref receives null.
        boolean clear = true;
        try {
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            clear = false;
            return type;
        } finally {
            NObject.unref(clear ? handle : null); // We need to do it in case NType construction
                                                    // will fail.
        }
    }

    /**
     * Creates a complex number equal to zero.
     */
    public NComplex() {
        this(0, 0);
    }

    /**
     * Creates a complex number.
     *
     * @param real The real part of complex.
     * @param imaginary The imaginary part of complex.
     */
    public NComplex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    /**
     * Formats the complex number with the default format.
     * @return The string represented complex number.
     */
    @Override
    public final String toString() {
        // A null format selects the default formatting.
        return toString(null);
    }

    /**
     * Formats the complex number.
     *
     * @param format The format string for the complex number. It can be <code>null</code>.
     * @return The string represented complex number.
     */
    public final String toString(String format) {
        // Each native resource is released in its own finally block, innermost first, so an
        // exception at any step frees what was already allocated.
        NStringWrapper pwszFormat = new NStringWrapper(format);
        try {
            NComplexData pThis = new NComplexData();
            try {
                pThis.setObject(this);
                HNStringByReference phStr = new HNStringByReference();
                NResult.check(NComplexToStringN(pThis, pwszFormat.getHandle(), phStr));
                HNString handle = phStr.getValue();
                try {
                    // The native string handle is freed after conversion, even if conversion
                    // throws.
                    return NTypes.toString(handle);
                } finally {
                    NTypes.free(handle);
                }
            } finally {
                pThis.dispose();
            }
        } finally {
            pwszFormat.dispose();
        }
    }
}
