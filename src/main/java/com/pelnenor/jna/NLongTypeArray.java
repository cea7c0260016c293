/*
 * Stores long-backed values in a native buffer of 8-byte slots. write stores each value's
 * getValue, and read rebuilds values by calling the element class's (long) constructor
 * reflectively, which is resolved on the first read when none was given.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NLongType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Values of a registered long-backed type as native 8-byte values. Reading rebuilds each value
 * through the type's (long) constructor.
 */
public final class NLongTypeArray<E extends NLongType> extends NativeArray<E> {

	private Constructor<?> constructor;

	public NLongTypeArray(Class<E> cls, int count, Constructor<?> constructor) {
		super(cls, count, 8);
		this.constructor = constructor;
	}

	public NLongTypeArray(Class<E> cls, E[] values) {
		// No constructor is passed, so read resolves it from the element class later.
		this(cls, values != null ? values.length : 0, null);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * The (long) constructor of cls; it may be non-public.
	 */
	private static Constructor<?> valueConstructor(Class<?> cls) {
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor(long.class);
			// Lets a non-public constructor be invoked.
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			// When no constructor was supplied, a class without a (long) constructor fails here on
			// its first read rather than at construction.
			throw new IllegalArgumentException(cls.getName() + " has no (long) constructor", e);
		}
	}

	@Override
	protected void read(E[] values, int count) {
		if (constructor == null) {
			constructor = valueConstructor(elementClass);
		}
		try {
			for (int i = 0; i < count; i++) {
				// Slot i begins at byte i * 8, and the long multiplier keeps large indexes from
				// overflowing int.
				values[i] = elementClass.cast(constructor.newInstance(getLong(i * 8L)));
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
			setLong(offset, value.getValue());
			offset += 8;
		}
	}

}
