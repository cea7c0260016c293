/*
 * Holds raw pointers in pointer-sized slots, with element i at byte offset i*Pointer.SIZE. write
 * and read copy only the addresses, not the memory behind them.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;

/**
 * Raw pointers, one pointer-sized slot per element. The pointed-to memory is not owned.
 */
public final class PointerArray extends NativeArray<Pointer> {

	public PointerArray(int count) {
		super(Pointer.class, count, Pointer.SIZE);
	}

	public PointerArray(Pointer[] values) {
		this(values != null ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	@Override
	protected void read(Pointer[] values, int count) {
		for (int i = 0; i < count; i++) {
			values[i] = getPointer((long) i * Pointer.SIZE);
		}
	}

	@Override
	protected void write(Pointer[] values) {
		long offset = 0;
		for (Pointer value : values) {
			// A null element is stored as a zero pointer.
			setPointer(offset, value);
			offset += Pointer.SIZE;
		}
	}

}
