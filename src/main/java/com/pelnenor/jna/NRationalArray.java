/*
 * Packs NRational values into native memory as pairs of 32-bit ints, numerator then denominator, 8
 * bytes per element. When isUnsigned is set, negative parts are rejected in both directions.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NRational;
import com.sun.jna.Pointer;

public final class NRationalArray extends NativeArray<NRational> {

    private boolean isUnsigned;

    public NRationalArray(int count, boolean isUnsigned) {
        super(NRational.class, count, 2 * Integer.SIZE / 8);
        this.isUnsigned = isUnsigned;
    }

    public NRationalArray(Pointer pointer, int count, boolean isUnsigned) {
        this(pointer, count, true, isUnsigned);
    }

    public NRationalArray(Pointer pointer, int count, boolean owner, boolean isUnsigned) {
        super(NRational.class, pointer, count, owner, 2 * Integer.SIZE / 8);
        this.isUnsigned = isUnsigned;
    }

    public NRationalArray(NRational[] values, boolean isUnsigned) {
        this(values != null ? values.length : 0, isUnsigned);
        if (values != null) {
            write(values);
        }
    }

    @Override
    protected void read(NRational[] values, int count) {
        for (int i = 0; i < count; i++) {
            // Element i starts at i × 8, so for i = 2 the numerator is read at offset 16 and the
            // denominator at 20. The existing values entries are filled in place, not replaced.
            values[i].numerator = getInt(i * 2 * Integer.SIZE / 8);
            values[i].denominator = getInt(i * 2 * Integer.SIZE / 8 + Integer.SIZE / 8);
            if (isUnsigned && (values[i].numerator < 0 || values[i].denominator < 0)) {
                throw new ArithmeticException();
            }
        }
    }

    @Override
    protected void write(NRational[] values) {
        long offset = 0;
        for (NRational value : values) {
            // Elements are checked one at a time, so those before a rejected one are already
            // written when the exception is thrown.
            if (isUnsigned && (value.numerator < 0 || value.denominator < 0)) {
                throw new IllegalArgumentException("One of the values elements has negative numerator or denominator");
            }
            setInt(offset, value.numerator);
            setInt(Integer.SIZE / 8 + offset, value.denominator);
            offset += Integer.SIZE / 8 * 2;
        }
    }
}
