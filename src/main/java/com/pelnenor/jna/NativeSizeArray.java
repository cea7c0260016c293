/*
 * Stores NativeSize values in slots of NativeSize.SIZE bytes, with getValue and setValue choosing
 * int or long access by that width. The isUnsigned flag, fixed at construction, governs both
 * directions: setValue rejects negatives, and getValue zero-extends a 4-byte slot and throws
 * ArithmeticException when an 8-byte slot has its top bit set.
 */
package com.pelnenor.jna;

/**
 * Native sizes, NativeSize.SIZE bytes each. With isUnsigned set the values are size_t: negative
 * values are rejected on write, and a native value too large for a signed long reads as an
 * ArithmeticException.
 */
public final class NativeSizeArray extends NativeArray<NativeSize> {

	private final boolean isUnsigned;

	public NativeSizeArray(int count, boolean isUnsigned) {
		super(NativeSize.class, count, NativeSize.SIZE);
		this.isUnsigned = isUnsigned;
	}

	public NativeSizeArray(NativeSize[] values, boolean isUnsigned) {
		this(values != null ? values.length : 0, isUnsigned);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * Each int is widened to long before setValue, so a negative int is rejected when isUnsigned
	 * is set.
	 */
	public NativeSizeArray(int[] values, boolean isUnsigned) {
		this(values != null ? values.length : 0, isUnsigned);
		if (values != null) {
			long offset = 0;
			for (int value : values) {
				setValue(offset, value);
				offset += NativeSize.SIZE;
			}
		}
	}

	private long getValue(long offset) {
		// For an unsigned 4-byte slot the mask zero-extends, so 0xFFFFFFFF reads as 4294967295
		// instead of -1. After the mask the value cannot be negative, so only an 8-byte slot
		// reaches the throw below.
		long value = NativeSize.SIZE == 4 ? (isUnsigned ? getInt(offset) & 0xFFFFFFFFL : getInt(offset)) : getLong(offset);
		if (isUnsigned && value < 0) {
			throw new ArithmeticException();
		}
		return value;
	}

	private void setValue(long offset, long value) {
		if (isUnsigned && value < 0) {
			throw new IllegalArgumentException("One of the values elements is negative");
		}
		if (NativeSize.SIZE == 4) {
			// Only the low 32 bits are kept, so 4294967295 is stored as 0xFFFFFFFF.
			setInt(offset, (int) value);
		} else {
			setLong(offset, value);
		}
	}

	@Override
	protected void read(NativeSize[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Slot i starts at i*SIZE bytes, for example at byte 24 for i=3 on an 8-byte platform.
			values[i] = new NativeSize(getValue((long) i * NativeSize.SIZE));
		}
	}

	@Override
	protected void write(NativeSize[] values) {
		long offset = 0;
		for (NativeSize value : values) {
			setValue(offset, value.longValue());
			offset += NativeSize.SIZE;
		}
	}

}
