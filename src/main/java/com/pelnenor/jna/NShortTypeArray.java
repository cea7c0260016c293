/*
 * Stores values of a short-backed type as consecutive 2-byte native slots. write stores each
 * value's getValue() at offset index*2, and read rebuilds each element by calling the type's
 * (short) constructor on the stored short. The constructor comes from the caller, or is looked up
 * on the first read when it is null and then kept for later reads.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NShortType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Values of a registered short-backed type as native 2-byte values. Reading rebuilds each value
 * through the type's (short) constructor.
 */
public final class NShortTypeArray<E extends NShortType> extends NativeArray<E> {

	private Constructor<?> constructor;

	public NShortTypeArray(Class<E> cls, int count, Constructor<?> constructor) {
		super(cls, count, 2);
		this.constructor = constructor;
	}

	public NShortTypeArray(Class<E> cls, E[] values) {
		// A null array gives a zero-length buffer and no constructor, so the first read has to
		// resolve it.
		this(cls, values != null ? values.length : 0, null);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * The (short) constructor of cls; it may be non-public.
	 */
	private static Constructor<?> valueConstructor(Class<?> cls) {
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor(short.class);
			// setAccessible lets newInstance call a non-public constructor.
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (short) constructor", e);
		}
	}

	@Override
	protected void read(E[] values, int count) {
		// Resolved once and cached here, so a class without a (short) constructor fails with
		// IllegalArgumentException on its first read, not at construction.
		if (constructor == null) {
			constructor = valueConstructor(elementClass);
		}
		try {
			for (int i = 0; i < count; i++) {
				// Element i sits at byte offset i*2, so element 3 is at offset 6; 2L makes the
				// multiplication long.
				values[i] = elementClass.cast(constructor.newInstance(getShort(i * 2L)));
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void write(E[] values) {
		long offset = 0;
		for (E value : values) {
			// A null element throws NullPointerException here.
			setShort(offset, value.getValue());
			offset += 2;
		}
	}

}
