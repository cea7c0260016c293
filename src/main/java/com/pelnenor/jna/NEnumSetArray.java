/*
 * Stores sets of flag constants in a native buffer of 4-byte slots. write stores the combined
 * value NTypes.getValue gives for each set, and read rebuilds each set by invoking the supplied
 * static getSet method reflectively.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;

/**
 * Sets of flags-enum constants as native 4-byte values. Reading maps each value back through the
 * enum's static getSet(int) method.
 */
public final class NEnumSetArray<E extends Enum<E> & NEnum> extends NativeArray<EnumSet<E>> {

	private final Method getSetMethod;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public NEnumSetArray(Class<E> enumClass, int count, Method getSetMethod) {
		// Java has no class literal for EnumSet<E>, so the raw EnumSet class is cast through
		// Class.
		super((Class<EnumSet<E>>) (Class) EnumSet.class, count, 4);
		this.getSetMethod = getSetMethod;
	}

	public NEnumSetArray(Class<E> enumClass, EnumSet<E>[] values, Method getSetMethod) {
		this(enumClass, values != null ? values.length : 0, getSetMethod);
		// A null array gives an empty buffer.
		if (values != null) {
			write(values);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void read(EnumSet<E>[] values, int count) {
		try {
			for (int i = 0; i < count; i++) {
				// The unchecked cast is needed because invoke returns Object.
				values[i] = (EnumSet<E>) getSetMethod.invoke(null, getInt(i * 4L));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void write(EnumSet<E>[] values) {
		long offset = 0;
		for (EnumSet<E> value : values) {
			setInt(offset, NTypes.getValue(value));
			offset += 4;
		}
	}

}
