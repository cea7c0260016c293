/*
 * Reads and writes elements addressed by a base index and an element index through abstract native
 * hooks that subclasses bind. Single-element calls go through one fixed sequence: newStructure,
 * setObject (for writes), the native call, then disposeContent and dispose in nested finally
 * blocks, so both releases happen even when the native call fails. Bulk reads take one of two
 * paths chosen by supportsGetAllOut: adopt a buffer that native code allocates, or fill a
 * preallocated NStructureArray up to the caller's capacity. Both paths and the leftover-buffer
 * cleanup use the same dispose method, which getDisposeMethod looks up once and caches.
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

/**
 * Arrays of structure elements, one array per item of a base collection. As in
 * NStructureCollection, each element crosses the native boundary as a temporary S structure that
 * every call creates and releases before returning.
 *
 * @param <E> The element class.
 * @param <S> The structure that carries one element.
 * @param <EBase> The item class of the base collection.
 */
public abstract class NStructureArrayCollection<E, S extends NStructure<E>, EBase> extends NAbstractArrayCollection<E, EBase> {

	/**
	 * Instantiated through newInstance for every element call, so it needs an accessible
	 * no-argument constructor; it is also handed to the bulk arrays and to disposeArray.
	 */
	private final Class<S> structureClass;
	private Method disposeMethod;
	/**
	 * A null dispose method is a valid cached result, hence the separate flag.
	 */
	private boolean disposeMethodObtained;

	/**
	 * structureClass is checked here so a null fails at construction rather than at the first
	 * element call.
	 */
	protected NStructureArrayCollection(Class<E> cls, Class<S> structureClass, NObject owner, NAbstractCollection<EBase> baseCollection) {
		super(cls, owner, baseCollection);
		if (structureClass == null) {
			throw new NullPointerException("structureClass");
		}
		this.structureClass = structureClass;
	}

	/**
	 * Uses the flag rather than a null test, so a structure without a dispose method is looked up
	 * once and not on every call.
	 */
	private final Method getDisposeMethod() {
		if (!disposeMethodObtained) {
			disposeMethod = NTypeMap.getStructureDisposeMethod(structureClass);
			disposeMethodObtained = true;
		}
		return disposeMethod;
	}

	/**
	 * The checked reflection exceptions are rethrown unchecked, so element calls need not declare
	 * them.
	 */
	private S newStructure() {
		try {
			return structureClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected final void addInternal(int baseIndex, int index, E item) {
		// disposeContent runs only once setObject has returned, whether or not the native call
		// succeeds; dispose runs even when setObject throws.
		S strct = newStructure();
		try {
			strct.setObject(item);
			try {
				NResult.check(addNative(NObject.toHandle(owner), baseIndex, index, strct));
			} finally {
				strct.disposeContent();
			}
		} finally {
			strct.dispose();
		}
	}

	protected abstract int addNative(HNObject handle, int baseIndex, int index, S item);

	@Override
	protected final void addPlainInternal(int baseIndex, E item) {
		S strct = newStructure();
		try {
			strct.setObject(item);
			try {
				NResult.check(addNative(NObject.toHandle(owner), baseIndex, strct));
			} finally {
				strct.disposeContent();
			}
		} finally {
			strct.dispose();
		}
	}

	/**
	 * Overload without an element index; addPlainInternal uses it for an add at no stated
	 * position.
	 */
	protected abstract int addNative(HNObject handle, int baseIndex, S item);

	@Override
	protected final int addWithOutIndexInternal(int baseIndex, E item) {
		S strct = newStructure();
		try {
			strct.setObject(item);
			try {
				// Receives the position native code reports; the return value is computed before
				// the finally blocks release the structure.
				IntByReference index = new IntByReference();
				NResult.check(addWithOutIndexNative(NObject.toHandle(owner), baseIndex, strct, index));
				return index.getValue();
			} finally {
				strct.disposeContent();
			}
		} finally {
			strct.dispose();
		}
	}

	protected abstract int addWithOutIndexNative(HNObject handle, int baseIndex, S item, IntByReference index);

	@Override
	protected final int removeWithOutIndexInternal(int baseIndex, E item) {
		// Removing by value is not available for structure elements.
		throw new UnsupportedOperationException();
	}

	@Override
	protected final E getInternal(int baseIndex, int index) {
		S strct = newStructure();
		try {
			// When this check throws, the inner try is never entered, so only dispose runs; on
			// success getObject converts the native content before disposeContent releases it.
			NResult.check(getNative(NObject.toHandle(owner), baseIndex, index, strct));
			try {
				return strct.getObject();
			} finally {
				strct.disposeContent();
			}
		} finally {
			strct.dispose();
		}
	}

	protected abstract int getNative(HNObject handle, int baseIndex, int index, S item);

	@Override
	protected final void setInternal(int baseIndex, int index, E item) {
		S strct = newStructure();
		try {
			strct.setObject(item);
			try {
				NResult.check(setNative(NObject.toHandle(owner), baseIndex, index, strct));
			} finally {
				strct.disposeContent();
			}
		} finally {
			strct.dispose();
		}
	}

	protected abstract int setNative(HNObject handle, int baseIndex, int index, S item);

	@Override
	protected final int getAllInternal(int baseIndex, E[] items) {
		int count;
		if (supportsGetAllOut()) {
			PointerByReference outItems = new PointerByReference();
			IntByReference outCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), baseIndex, outItems, outCount));
			Pointer ptr = outItems.getValue();
			int itemCount = outCount.getValue();
			try {
				// The array takes over the buffer; the finally frees it only if this constructor
				// threw.
				NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, ptr, itemCount, true, true, getDisposeMethod());
				ptr = null;
				itemCount = 0;
				try {
					// Copies as many elements as the native buffer holds, so items must have room
					// for all of them.
					array.getObjectArray(items, array.length());
					count = array.length();
				} finally {
					array.dispose();
				}
			} finally {
				NTypes.disposeArray(structureClass, ptr, itemCount, getDisposeMethod());
			}
		} else {
			// items.length is the capacity; native code reports how many it wrote.
			count = items.length;
			// count first holds the capacity and is then overwritten with the number native code
			// wrote; with a capacity of 10 and 3 written, 3 elements are copied and 3 is returned.
			NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, count, true, getDisposeMethod());
			try {
				count = NResult.check(getAllNative(NObject.toHandle(owner), baseIndex, array, count));
				array.getObjectArray(items, count);
			} finally {
				array.dispose();
			}
		}
		return count;
	}

	protected abstract int getAllNative(HNObject handle, int baseIndex, NStructureArray<E, S> items, int count);

	@Override
	protected final E[] getAllOutInternal(int baseIndex) {
		PointerByReference outItems = new PointerByReference();
		IntByReference outCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), baseIndex, outItems, outCount));
		Pointer ptr = outItems.getValue();
		int count = outCount.getValue();
		try {
			NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, ptr, count, true, true, getDisposeMethod());
			ptr = null;
			count = 0;
			try {
				// The result is sized by the native count, not by any caller array.
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NTypes.disposeArray(structureClass, ptr, count, getDisposeMethod());
		}
	}

	protected abstract int getAllOutNative(HNObject handle, int baseIndex, PointerByReference items, IntByReference count);

	@Override
	protected boolean supportsEquality() {
		return false;
	}

	@Override
	protected boolean supportsGetAll() {
		// As in NStructureCollection: only structures without a dispose method.
		return getDisposeMethod() == null;
	}

}
