/*
 * Bridges a collection of Java values of type E to a native collection whose elements are
 * structures of type S, with the owner's handle passed to every native hook. Each single-item add,
 * set or get creates a fresh S by reflection and moves the value in with setObject or out with
 * getObject. It then calls an abstract native method, checks the result code with NResult.check,
 * and releases the structure's content and then the structure in nested finally blocks. Bulk reads
 * either take over a natively allocated buffer or fill an NStructureArray sized to the caller's
 * array. The structure's dispose method is looked up once and shared by all these paths.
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

public abstract class NStructureCollection<E, S extends NStructure<E>> extends NSimpleCollection<E> {

	/**
	 * Instantiated with Class.newInstance, so S needs an accessible no-argument constructor;
	 * otherwise add, set and get throw RuntimeException wrapping the reflection exception.
	 */
	private final Class<S> structureClass;
	private Method disposeMethod;
	/**
	 * Needed because the looked-up dispose method may itself be null, so a null disposeMethod
	 * alone cannot tell "not looked up yet" from "no dispose method".
	 */
	private boolean disposeMethodObtained;

	/**
	 * @throws NullPointerException if {@code structureClass} is null.
	 */
	protected NStructureCollection(Class<E> cls, Class<S> structureClass, NObject owner) {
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
	protected final void addInternal(int item, E value) {
		try {
			S strct = structureClass.newInstance();
			try {
				strct.setObject(value);
				try {
					NResult.check(addNative(NObject.toHandle(owner), item, strct));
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
	
	protected abstract int addNative(HNObject item, int index, S value);
	
	/**
	 * Appends without an index, unlike the indexed overload above; filled in by subclasses for
	 * addPlainInternal.
	 */
	protected abstract int addNative(HNObject item, S valueNStructure);

	@Override
	protected final void addPlainInternal(E value) {
		try {
			S strct = structureClass.newInstance();
			try {
				strct.setObject(value);
				try {
					NResult.check(addNative(NObject.toHandle(owner), strct));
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
	protected final int addWithOutIndexInternal(E value) {
		try {
			S strct = structureClass.newInstance();
			try {
				strct.setObject(value);
				try {
					IntByReference index = new IntByReference();
					NResult.check(addWithOutIndexNative(NObject.toHandle(owner), strct, index));
					return index.getValue();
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
	
	protected abstract int addWithOutIndexNative(HNObject collection, S value, IntByReference index);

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
				// Once structureArray holds the buffer, items and itemCount are cleared so the outer
				// finally does not free it a second time. If this constructor throws, the outer
				// finally still frees the raw buffer.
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
			// Here array.length is the capacity offered to the native call, and its checked result
			// becomes the count; with a 10-slot array and a result of 3, only 3 elements are
			// converted and 3 is returned.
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
			// Same hand-over as in getAllInternal: after this point structureArray, not the outer finally,
			// releases the buffer.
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
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NStructureReadOnlyCollection.TheItemsToArray<>(cls, structureClass, getDisposeMethod());
	}
	
	protected abstract int getNative(HNObject handle, int index, S value);

	@Override
	protected final int removeWithOutIndexInternal(E value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final void setInternal(int item, E value) {
		try {
			S strct = structureClass.newInstance();
			try {
				strct.setObject(value);
				try {
					NResult.check(setNative(NObject.toHandle(owner), item, strct));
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
	
	protected abstract int setNative(HNObject handle, int index, S value);
	
	@Override
	protected boolean supportsEquality() {
		return false;
	}

	@Override
	protected boolean supportsGetAll() {
		return getDisposeMethod() == null;
	}
}
