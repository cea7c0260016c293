/*
 * Stores byte-backed values in a native buffer of 1-byte slots. write stores each value's byte,
 * and read rebuilds values by calling the element class's (byte) constructor reflectively, which
 * is looked up on the first read when none was supplied.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NByteType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Values of a registered byte-backed type as native 1-byte values. Reading rebuilds each value
 * through the type's (byte) constructor.
 */
public final class NByteTypeArray<E extends NByteType> extends NativeArray<E> {

	private Constructor<?> constructor;

	public NByteTypeArray(Class<E> cls, int count, Constructor<?> constructor) {
		super(cls, count, 1);
		this.constructor = constructor;
	}

	public NByteTypeArray(Class<E> cls, E[] values) {
		// No constructor is passed, so one is resolved from the element class on the first read.
		this(cls, values != null ? values.length : 0, null);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * The (byte) constructor of cls; it may be non-public.
	 */
	private static Constructor<?> valueConstructor(Class<?> cls) {
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor(byte.class);
			// Allows a private or package-private constructor to be invoked.
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (byte) constructor", e);
		}
	}

	@Override
	protected void read(E[] values, int count) {
		if (constructor == null) {
			constructor = valueConstructor(elementClass);
		}
		try {
			for (int i = 0; i < count; i++) {
				// With one byte per slot, the slot index is also the byte offset.
				values[i] = elementClass.cast(constructor.newInstance(getByte(i)));
			}
		} catch (InstantiationException e) {
			// Reflective failures, including an exception thrown inside the constructor, surface
			// as unchecked RuntimeExceptions.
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
			setByte(offset, value.getValue());
			offset++;
		}
	}

}
