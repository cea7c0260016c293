/*
 * Stores values of E in native memory as consecutive fixed-size structures of type S, each element
 * elementSize bytes long. read and write go through one scratch S instance, copying each element
 * between it and the array with NCore.copy while a separate Pointer walks the memory. When
 * ownsValues is set, dispose calls the static disposeMethod on every element before the memory
 * itself is disposed.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NStructureArray<E, S extends NStructure<E>> extends NativeArray<E> {

	private final Class<S> structureClass;
	private boolean ownsValues;
	/**
	 * Static method taking an element's Pointer. When it is null, dispose leaves the elements
	 * alone.
	 */
	private Method disposeMethod;

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count) {
		this(elementClass, structureClass, count, true);
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues) {
		this(elementClass, structureClass, count, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues, Method disposeMethod) {
		super(elementClass, count, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count) {
		this(elementClass, structureClass, ptr, count, true, true);
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		this(elementClass, structureClass, ptr, count, ownsPtr, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues, Method disposeMethod) {
		super(elementClass, ptr, count, ownsPtr, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values) {
		this(elementClass, structureClass, values, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values, Method disposeMethod) {
		// Arrays built from values always own those values.
		this(elementClass, structureClass, values != null ? values.length : 0, true, disposeMethod);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * Finds the element size by creating one S through its no-argument constructor, reading size()
	 * and disposing it again. Checked reflection errors become RuntimeException.
	 */
	private static <E, S extends NStructure<E>> int elementSize(Class<S> structureClass) {
		if (structureClass == null) {
			throw new NullPointerException("structureClass");
		}
		try {
			S structure = structureClass.newInstance();
			try {
				return (int) structure.size();
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && disposeMethod != null) {
			// A new Pointer is used because its address is moved in place: with elementSize 24,
			// element 2 is reached at base + 48.
			Pointer ptr = new Pointer(Pointer.nativeValue(this));
			for (int i = 0; i < count; i++) {
				try {
					disposeMethod.invoke(null, ptr);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
				Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
			}
		}
		super.dispose(disposing);
	}

	@Override
	protected void read(E[] values, int count) {
		try {
			Pointer ptr = new Pointer(Pointer.nativeValue(this));
			S structure = structureClass.newInstance();
			// The scratch structure only borrows each element's bytes, so its needsDisposeContent
			// flag is cleared before its final dispose.
			structure.needsDisposeContent = false;
			try {
				for (int i = 0; i < count; i++) {
					// Each pass overwrites the same structure with the next element's bytes, and
					// getObject turns them into an E before the pointer moves on.
					NCore.copy(structure, ptr, elementSize);
					values[i] = structure.getObject();
					Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
				}
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void write(E[] values) {
		try {
			Pointer ptr = new Pointer(Pointer.nativeValue(this));
			S structure = structureClass.newInstance();
			try {
				for (int i = 0; i < count; i++) {
					structure.setObject(values[i]);
					// The flag is cleared after each setObject, so the content now copied into the
					// array is left to the array's own dispose.
					structure.needsDisposeContent = false;
					NCore.copy(ptr, structure, elementSize);
					Pointer.nativeValue(ptr, Pointer.nativeValue(ptr) + elementSize);
				}
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
