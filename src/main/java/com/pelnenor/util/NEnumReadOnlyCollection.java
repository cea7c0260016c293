/*
 * Exposes a native, read-only collection of integer-coded enum constants through the
 * NSimpleReadOnlyCollection contract: single reads by index and bulk reads. Each native call is
 * made with the owner's handle, and its status goes through NResult.check. Ints coming back are
 * converted to E by a static method that NTypeMap resolves for cls and that this instance caches.
 * A nested converter turns a raw buffer and count into constants.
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
 * read only collections of enumerators.
 * 
 * <p>Extenders must contain JNA definitions that point to specific implementations in a matching
 * native C/C++ library file.</p>
 * 
 * @param <E> Enumerator of type E, which this collection can hold.
 */
public abstract class NEnumReadOnlyCollection<E extends Enum<E> & NEnum> extends NSimpleReadOnlyCollection<E> {

	/**
	 * Once set, the cached getMethod is reused even if it is null, so NTypeMap is consulted at
	 * most once per instance.
	 */
	private boolean getMethodObtained;
	private Method getMethod;

	protected NEnumReadOnlyCollection(Class<E> cls, NObject owner) {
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
	protected final E getInternal(int index) {
		IntByReference value = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		try {
			// Invoked with a null target as a static method. Reflection exceptions are wrapped in
			// RuntimeException so callers see only unchecked failures.
			return cls.cast(getGetMethod().invoke(null, value.getValue()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract int getNative(HNObject handle, int index, IntByReference outItem);

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	@Override
	protected final int getAllInternal(E[] items) {
		// When native code can allocate the result itself, its reported count is used; otherwise
		// the length of items bounds a buffer built here.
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
				// Because handle is nulled right after the wrapper is constructed, this frees the
				// native buffer only when construction failed.
				NCore.free(handle);
			}
		} else {
			final int bufferSize = items.length;
			NEnumArray<E> buffer = new NEnumArray<E>(cls, bufferSize, getGetMethod());
			try {
				// The checked return value doubles as the item count. For example, with items of
				// length 5 and 2 native entries, 2 is returned and only the first 2 slots are
				// written.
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
		return new TheItemsToArray<E>(cls);
	}

	/**
	 * Holds only the enum class, so one instance can convert any number of buffers of that type.
	 */
	static final class TheItemsToArray<E extends Enum<E> & NEnum> implements NSimpleReadOnlyCollection.ItemsToArray {

		final Class<E> cls;

		public TheItemsToArray(Class<E> cls) {
			super();
			this.cls = cls;
		}

		@Override
		public Object[] convert(Pointer buffer, int count) {
			// Passes false where the ownership-taking paths pass true, so disposing this wrapper
			// leaves the buffer with the caller that supplied it.
			NEnumArray<E> array = new NEnumArray<E>(cls, buffer, count, false);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}
	}

}
