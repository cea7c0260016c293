package com.pelnenor.jna;

import com.pelnenor.lang.NIntType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Values of a registered int-backed type as native 4-byte values. Reading rebuilds each value
 * through the type's (int) constructor.
 */
public final class NIntTypeArray<E extends NIntType> extends NativeArray<E> {

	private Constructor<?> constructor;

	public NIntTypeArray(Class<E> cls, int count, Constructor<?> constructor) {
		super(cls, count, 4);
		this.constructor = constructor;
	}

	/**
	 * Finds the value constructor of cls itself.
	 */
	public NIntTypeArray(Class<E> cls, int count) {
		this(cls, count, valueConstructor(cls));
	}

	public NIntTypeArray(Class<E> cls, E[] values) {
		this(cls, values != null ? values.length : 0, null);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * The (int) constructor of cls; it may be non-public.
	 */
	private static Constructor<?> valueConstructor(Class<?> cls) {
		try {
			Constructor<?> constructor = cls.getDeclaredConstructor(int.class);
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (int) constructor", e);
		}
	}

	@Override
	protected void read(E[] values, int count) {
		if (constructor == null) {
			constructor = valueConstructor(elementClass);
		}
		try {
			for (int i = 0; i < count; i++) {
				values[i] = elementClass.cast(constructor.newInstance(getInt(i * 4L)));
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
			setInt(offset, value.getValue());
			offset += 4;
		}
	}

}
