/*
 * Stores enum constants in a native buffer of 4-byte slots. write stores each constant's getValue,
 * and read turns each slot back into a constant by invoking the static get method reflectively.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Enum constants as native 4-byte values. Reading maps each value back through the enum's static
 * get(int) method.
 */
public final class NEnumArray<E extends Enum<E> & NEnum> extends NativeArray<E> {

	private final Method getMethod;

	public NEnumArray(Class<E> cls, int count, Method getMethod) {
		super(cls, count, 4);
		this.getMethod = getMethod;
	}

	public NEnumArray(Class<E> cls, E[] values, Method getMethod) {
		this(cls, values != null ? values.length : 0, getMethod);
		if (values != null) {
			write(values);
		}
	}

	public NEnumArray(Class<E> cls, Pointer ptr, int count, boolean ownsPtr) {
		super(cls, ptr, count, ownsPtr, 4);
		// For memory taken from native code, the get method comes from the type map for cls
		// instead of from the caller.
		this.getMethod = NTypeMap.getEnumGetMethod(cls);
	}

	@Override
	protected void read(E[] values, int count) {
		try {
			for (int i = 0; i < count; i++) {
				// A null receiver is passed because get is static.
				values[i] = elementClass.cast(getMethod.invoke(null, getInt(i * 4L)));
			}
		} catch (IllegalAccessException e) {
			// Reflection failures are rethrown unchecked.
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
