package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;

import java.util.Date;

/**
 * Dates as native 8-byte tick counts. global selects UTC; otherwise the local zone applies, as in
 * NTypes.toNativeDate and NTypes.toDate.
 */
public final class DateArray extends NativeArray<Date> {

	private final boolean global;

	public DateArray(int count, boolean global) {
		super(Date.class, count, 8);
		this.global = global;
	}

	public DateArray(Date[] values, boolean global) {
		this(values != null ? values.length : 0, global);
		if (values != null) {
			write(values);
		}
	}

	@Override
	protected void read(Date[] values, int count) {
		for (int i = 0; i < count; i++) {
			values[i] = NTypes.toDate(getLong(i * 8L), global);
		}
	}

	@Override
	protected void write(Date[] values) {
		long offset = 0;
		for (Date value : values) {
			setLong(offset, NTypes.toNativeDate(value, global));
			offset += 8;
		}
	}

}
