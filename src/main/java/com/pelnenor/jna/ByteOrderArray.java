/*
 * Stores byte orders in a native buffer of 4-byte slots, converting each through NIOTypes on write
 * and back on read.
 */
package com.pelnenor.jna;

import com.pelnenor.io.NIOTypes;

import java.nio.ByteOrder;

/**
 * Byte orders as native 4-byte enum values, mapped through NIOTypes.
 */
public final class ByteOrderArray extends NativeArray<ByteOrder> {

	public ByteOrderArray(int count) {
		super(ByteOrder.class, count, 4);
	}

	public ByteOrderArray(ByteOrder[] values) {
		// A null array gives an empty buffer and nothing is written.
		this(values != null ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	@Override
	protected void read(ByteOrder[] values, int count) {
		for (int i = 0; i < count; i++) {
			// The long multiplier keeps the offset from overflowing int.
			values[i] = NIOTypes.getByteOrder(getInt(i * 4L));
		}
	}

	@Override
	protected void write(ByteOrder[] values) {
		long offset = 0;
		for (ByteOrder value : values) {
			setInt(offset, NIOTypes.getValue(value));
			offset += 4;
		}
	}

}
