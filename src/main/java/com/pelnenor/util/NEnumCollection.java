/*
 * Adapts a native collection of integer-coded enum constants to the NSimpleCollection contract.
 * Each operation turns the owner into a handle, calls an abstract native method that a subclass
 * binds, and passes the returned status through NResult.check. Writes send an enum's getValue()
 * code, and reads receive an int that is turned back into an E. That conversion goes through a
 * static method that NTypeMap finds for cls, which each instance caches. Bulk reads either let
 * native code allocate the buffer or supply an NEnumArray sized to the caller's array.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract class for implementing and wrapping Neurotechnology SDK defined native
 * collections of enumerators.
 * 
 * <p>Extenders must contain JNA definitions that point to specific implementations in a matching
 * native C/C++ library file.</p>
 * 
 * @param <E> Enumerator of type E, which this collection can hold.
 */
public abstract class NEnumCollection<E extends Enum<E> & NEnum> extends NSimpleCollection<E> {

	/**
	 * Set once the lookup has run, so even a null result from NTypeMap is kept and the lookup
	 * happens at most once per instance.
	 */
	private boolean getMethodObtained;
	private Method getMethod;

	protected NEnumCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	private final Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	@Override
	protected final void addInternal(int index, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		// Only the integer code crosses to native code; for example, NOSFamily.LINUX is sent as
		// 32.
		NResult.check(addNative(NObject.toHandle(owner), index, item.getValue()));
	}

	protected abstract int addNative(HNObject handle, int index, int item);

	@Override
	protected final int addWithOutIndexInternal(E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		// Native code writes the position of the added item into outIndex, which is read only
		// after the status check has passed.
		IntByReference outIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), item.getValue(), outIndex));
		return outIndex.getValue();
	}

	protected abstract int addWithOutIndexNative(HNObject handle, int item, IntByReference outIndex);

	@Override
	protected final void addPlainInternal(E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), item.getValue()));
	}

	protected abstract int addNative(HNObject handle, int item);

	@Override
	protected final int removeWithOutIndexInternal(E item) {
		// outIndex receives the index that native code reports for the removed item.
		IntByReference outIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), item.getValue(), outIndex));
		return outIndex.getValue();
	}

	protected abstract int removeWithOutIndexNative(HNObject handle, int item, IntByReference outIndex);

	@Override
	protected final E getInternal(int index) {
		IntByReference value = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		try {
			// The cached Method is invoked statically (null target) with the raw int. Reflection
			// failures, including exceptions thrown inside the method, are rethrown unchecked
			// inside a RuntimeException.
			return cls.cast(getGetMethod().invoke(null, value.getValue()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract int getNative(HNObject handle, int index, IntByReference outItem);

	@Override
	protected final void setInternal(int index, E item) {
		if (item == null) {
			throw new NullPointerException("value");
		}
		NResult.check(setNative(NObject.toHandle(owner), index, item.getValue()));
	}

	protected abstract int setNative(HNObject handle, int index, int item);

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	@Override
	protected final int getAllInternal(E[] items) {
		// supportsGetAllOut picks the path. When it is true, native code allocates the buffer and
		// reports its count; otherwise a buffer sized to items is allocated here.
		if (supportsGetAllOut()) {
			PointerByReference outBuffer = new PointerByReference();
			IntByReference outCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), outBuffer, outCount));
			Pointer handle = outBuffer.getValue();
			int count = outCount.getValue();
			try {
				NEnumArray<E> arrayOut = new NEnumArray<E>(cls, handle, count, true);
				// the array now owns the native buffer
				handle = null;
				try {
					arrayOut.getObjectArray(items, arrayOut.length());
					return arrayOut.length();
				} finally {
					arrayOut.dispose();
				}
			} finally {
				// handle is cleared once arrayOut exists, so NCore.free gets the native pointer
				// only if the NEnumArray constructor threw; otherwise arrayOut holds it.
				NCore.free(handle);
			}
		} else {
			final int bufferSize = items.length;
			// The buffer gets the conversion method so it can turn codes into constants. The
			// checked native return value is the count: with an 8-slot array and 3 stored items it
			// is 3, and only that many slots are copied.
			NEnumArray<E> buffer = new NEnumArray<E>(cls, bufferSize, getGetMethod());
			try {
				int count = NResult.check(getAllNative(NObject.toHandle(owner), buffer, bufferSize));
				buffer.getObjectArray(items, count);
				return count;
			} finally {
				buffer.dispose();
			}
		}
	}

	protected abstract int getAllNative(HNObject handle, NEnumArray<E> outItems, int count);

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference outBuffer = new PointerByReference();
		IntByReference outCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), outBuffer, outCount));
		Pointer handle = outBuffer.getValue();
		int count = outCount.getValue();
		try {
			NEnumArray<E> arrayOut = new NEnumArray<E>(cls, handle, count, true);
			// the array now owns the native buffer
			handle = null;
			try {
				return arrayOut.getObjectArray();
			} finally {
				arrayOut.dispose();
			}
		} finally {
			NCore.free(handle);
		}
	}

	protected abstract int getAllOutNative(HNObject handle, PointerByReference outItems, IntByReference outCount);

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		// Reuses the read-only class's converter, so both collection kinds turn raw native buffers
		// into constants the same way.
		return new NEnumReadOnlyCollection.TheItemsToArray<E>(cls);
	}

}
