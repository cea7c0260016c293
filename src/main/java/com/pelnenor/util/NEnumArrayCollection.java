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
 * An abstract class for collection classes, which implement array-like properties where index can have
 * additional sub-index associated with it.
 * 
 * <p>An implementation of this class requires several administration tasks to account for what types the
 * values are and begin overridden native function calls in order to access the array.</p>
 * 
 * @param <E> A class of the array item.
 * @param <EBase> A superclass of class of the array item.
 */
public abstract class NEnumArrayCollection<E extends Enum<E> & NEnum, EBase> extends NAbstractArrayCollection<E, EBase> {

	/**
	 * Separate flag so the lookup runs only once per instance, even when it yields null.
	 */
	private boolean getMethodObtained;
	private Method getMethod;

	/**
	 * Constructs a new instance with the specified item array class, owner and superclass item list
	 * collection.
	 * 
	 * @param cls The item array class.
	 * @param owner The array owner.
	 * @param collection A list collection of owner superclasses.
	 */
	protected NEnumArrayCollection(Class<E> cls, NObject owner, NAbstractCollection<EBase> collection) {
		super(cls, owner, collection);
	}

	/**
	 * Lazily finds the static method that maps a native int code back to an enum constant. It is
	 * used by getInternal and by the caller-sized getAll buffer.
	 */
	private final Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	@Override
	protected final void addInternal(int index, int subIndex, E value) {
		// Null is rejected up front with the parameter name, before any native call.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), index, subIndex, value.getValue()));
	}

	protected abstract int addNative(HNObject handle, int index, int subIndex, int value);

	@Override
	protected final int addWithOutIndexInternal(int subIndex, E value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		IntByReference outIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), subIndex, value.getValue(), outIndex));
		return outIndex.getValue();
	}

	protected abstract int addWithOutIndexNative(HNObject handle, int subIndex, int value, IntByReference outIndex);

	@Override
	protected final void addPlainInternal(int subIndex, E value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(addNative(NObject.toHandle(owner), subIndex, value.getValue()));
	}

	protected abstract int addNative(HNObject handle, int subIndex, int value);

	@Override
	protected final int removeWithOutIndexInternal(int subIndex, E value) {
		// Unlike the add and set paths there is no null check here; a null value throws
		// NullPointerException from getValue().
		IntByReference outIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), subIndex, value.getValue(), outIndex));
		return outIndex.getValue();
	}

	protected abstract int removeWithOutIndexNative(HNObject handle, int subIndex, int value, IntByReference outIndex);

	@Override
	protected final E getInternal(int index, int subIndex) {
		IntByReference value = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, subIndex, value));
		try {
			// The native side returns only the int code. Reflection converts it to the constant,
			// and reflection failures are rethrown unchecked.
			return cls.cast(getGetMethod().invoke(null, value.getValue()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract int getNative(HNObject handle, int index, int subIndex, IntByReference outValue);

	@Override
	protected final void setInternal(int index, int subIndex, E value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(setNative(NObject.toHandle(owner), index, subIndex, value.getValue()));
	}

	protected abstract int setNative(HNObject handle, int index, int subIndex, int value);

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	@Override
	protected final int getAllInternal(int index, E[] outValues) {
		// Native-allocated path: the result length comes from the native count, not from
		// outValues.length.
		if (supportsGetAllOut()) {
			PointerByReference outBuffer = new PointerByReference();
			IntByReference outCount = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), index, outBuffer, outCount));
			Pointer handle = outBuffer.getValue();
			int count = outCount.getValue();
			try {
				NEnumArray<E> arrayOut = new NEnumArray<E>(cls, handle, count, true);
				// the array now owns the native buffer
				handle = null;
				try {
					arrayOut.getObjectArray(outValues, arrayOut.length());
					return arrayOut.length();
				} finally {
					arrayOut.dispose();
				}
			} finally {
				// The handle is still non-null here only if the NEnumArray constructor threw.
				// Otherwise disposing the owning array releases the buffer, so it is released
				// once.
				NCore.free(handle);
			}
		} else {
			// Caller-sized path: a buffer of outValues.length is filled natively, and the checked
			// return value is the number of items actually written.
			final int bufferSize = outValues.length;
			NEnumArray<E> buffer = new NEnumArray<E>(cls, bufferSize, getGetMethod());
			try {
				int count = NResult.check(getAllNative(NObject.toHandle(owner), index, buffer, bufferSize));
				buffer.getObjectArray(outValues, count);
				return count;
			} finally {
				buffer.dispose();
			}
		}
	}

	protected abstract int getAllNative(HNObject handle, int index, NEnumArray<E> values, int count);

	@Override
	protected final E[] getAllOutInternal(int index) {
		// Returns a new array sized by the native count. Ownership of the native buffer moves into
		// arrayOut, as in getAllInternal.
		PointerByReference outBuffer = new PointerByReference();
		IntByReference outCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), index, outBuffer, outCount));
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

	protected abstract int getAllOutNative(HNObject handle, int index, PointerByReference outValues, IntByReference outCount);

}
