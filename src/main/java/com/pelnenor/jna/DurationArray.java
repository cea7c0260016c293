/*
 * Holds durations in a native buffer of 8-byte slots, converting milliseconds with
 * NTypes.toNativeDuration when writing and NTypes.toDuration when reading.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;

/**
 * Durations in milliseconds, held natively as 8-byte time spans (see NTypes.toNativeDuration).
 */
public final class DurationArray extends NativeArray<Long> {

	public DurationArray(int count) {
		super(Long.class, count, 8);
	}

	public DurationArray(long[] values) {
		// A null array gives an empty buffer.
		this(values != null ? values.length : 0);
		if (values != null) {
			long offset = 0;
			for (long value : values) {
				setLong(offset, NTypes.toNativeDuration(value));
				offset += 8;
			}
		}
	}

	/**
	 * Reads every slot into a primitive array, without the boxing that read needs.
	 */
	public long[] getLongArray() {
		long[] values = new long[count];
		for (int i = 0; i < count; i++) {
			values[i] = NTypes.toDuration(getLong(i * 8L));
		}
		return values;
	}

	@Override
	protected void read(Long[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Slot i starts at byte i * 8.
			values[i] = NTypes.toDuration(getLong(i * 8L));
		}
	}

	@Override
	protected void write(Long[] values) {
		long offset = 0;
		for (Long value : values) {
			setLong(offset, NTypes.toNativeDuration(value));
			offset += 8;
		}
	}

}
