/*
 * Read-only counterpart of NStructureCollection: it exposes native structures of type S as Java
 * values of type E through get and bulk-read operations only. getInternal fills a fresh S through
 * getNative and extracts the value before releasing the structure. Bulk reads either adopt a
 * natively allocated buffer through getAllOutNative or fill a caller-sized NStructureArray through
 * getAllNative. The dispose method of S is resolved lazily and cached, and the nested converter
 * class lets both this class and NStructureCollection turn a raw pointer and count into an object
 * array.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;

public abstract class NStructureReadOnlyCollection<E, S extends NStructure<E>> extends NSimpleReadOnlyCollection<E> {

	/**
	 * Must be non-null, as the constructor enforces; every structure instance and array built here
	 * uses it.
	 */
	private final Class<S> structureClass;
	private Method disposeMethod;
	/**
	 * Separates "not looked up yet" from "looked up and found none", since disposeMethod may
	 * legitimately stay null.
	 */
	private boolean disposeMethodObtained;

	/**
	 * @throws NullPointerException if {@code structureClass} is null.
	 */
	protected NStructureReadOnlyCollection(Class<E> cls, Class<S> structureClass, NObject owner) {
		super(cls, owner);
		if (structureClass == null) {
			throw new NullPointerException("structureClass");
		}
		this.structureClass = structureClass;
	}

	private final Method getDisposeMethod() {
		if (!disposeMethodObtained) {
			disposeMethod = NTypeMap.getStructureDisposeMethod(structureClass);
			disposeMethodObtained = true;
		}
		return disposeMethod;
	}

	@Override
	protected final int getAllInternal(E[] array) {
		int count;
		if (supportsGetAllOut()) {
			PointerByReference outItems = new PointerByReference();
			IntByReference outCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), outItems, outCount));
			Pointer items = outItems.getValue();
			int itemCount = outCount.getValue();
			try {
				// Clearing items and itemCount hands the buffer to structureArray, so the outer finally
				// skips it. If this constructor throws, the finally still frees the buffer.
				NStructureArray<E,S> structureArray = new NStructureArray<>(cls, structureClass, items, itemCount, true, true, getDisposeMethod());
				items = null;
				itemCount = 0;
				try {
					structureArray.getObjectArray(array, structureArray.length());
					count = structureArray.length();
				} finally {
					structureArray.dispose();
				}
			} finally {
				NTypes.disposeArray(structureClass, items, itemCount, getDisposeMethod());
			}
		} else {
			// The array's length caps what getAllNative may write, and the checked native result
			// sets how many are converted; for an 8-slot array with a result of 5, elements 0 to 4
			// are filled and 5 is returned.
			count = array.length;
			NStructureArray<E,S> structureArray = new NStructureArray<>(cls, structureClass, count, true, getDisposeMethod());
			try {
				count = NResult.check(getAllNative(NObject.toHandle(owner), structureArray, count));
				structureArray.getObjectArray(array, count);
			} finally {
				structureArray.dispose();
			}
		}
		
		return count;
	}
	
	protected abstract int getAllNative(HNObject handle, NStructureArray<E, S> structureCollection, int count);

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference outItems = new PointerByReference();
		IntByReference outCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), outItems, outCount));
		Pointer items = outItems.getValue();
		int count = outCount.getValue();
		try {
			NStructureArray<E,S> structureArray = new NStructureArray<>(cls, structureClass, items, count, true, true, getDisposeMethod());
			// structureArray now holds the buffer, so the outer finally must not free it again.
			items = null;
			count = 0;
			try {
				return structureArray.getObjectArray();
			} finally {
				structureArray.dispose();
			}
		} finally {
			NTypes.disposeArray(structureClass, items, count, getDisposeMethod());
		}

	}

	protected abstract int getAllOutNative(HNObject collection, PointerByReference outItems, IntByReference outCount);

	@Override
	protected final E getInternal(int index) {
		try {
			S strct = structureClass.newInstance();
			try {
				NResult.check(getNative(NObject.toHandle(owner), index, strct));
				try {
					return strct.getObject();
				} finally {
					strct.disposeContent();
				}
			} finally {
				strct.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	protected final ItemsToArray getItemsToList() {
		return new TheItemsToArray<>(cls, structureClass, getDisposeMethod());
	}
	
	protected abstract int getNative(HNObject handle, int index, S value);

	@Override
	protected boolean supportsGetAll() {
		return getDisposeMethod() == null;
	}

	/**
	 * Holds the element class, structure class and dispose method needed to wrap a raw pointer and
	 * count as structures and convert them to an object array.
	 */
	static final class TheItemsToArray<E, S extends NStructure<E>> implements NSimpleReadOnlyCollection.ItemsToArray {

		final Class<E> cls;
		final Class<S> structureClass;
		final Method disposeMethod;

		public TheItemsToArray(Class<E> cls, Class<S> structureClass, Method disposeMethod) {
			this.cls = cls;
			this.structureClass = structureClass;
			this.disposeMethod = disposeMethod;
		}

		@Override
		public Object[] convert(Pointer value, int valueCount) {
			// Passes false for both flags that the bulk reads above pass as true, then disposes
			// the wrapper in the finally after copying the objects out.
			NStructureArray<E, S> array = new NStructureArray<>(cls, structureClass, value, valueCount, false, false, disposeMethod);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}
	}
}
