package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObjectPart;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A List view in which each element is one inner array of a native array collection, and a List
 * index is the index of that inner array in the base collection. The List mutators throw
 * UnsupportedOperationException. Changes go through the *Element methods, which take the
 * inner-array index first and the element index second.
 */
public final class NArrayCollection extends NObjectPart implements List<Object[]> {

	static {
		// Binds every static native method below to the native library when the class loads. This
		// must run before any of them is called.
		Native.register(NArrayCollection.class, NCore.NATIVE_LIBRARY);
		// Registers the native type so that handles of this type are wrapped as NArrayCollection
		// through ArrayCollectionFromHandle.
		NTypeMap.add(new ArrayCollectionNativeTypeOf(), NArrayCollection.class, new ArrayCollectionFromHandle());
	}

	/**
	 * Package-private, so instances come from the type map rather than from callers.
	 */
	NArrayCollection(final HNObject handle, final boolean byRef) {
		super(handle, byRef);
	}

	private void touch() {
	}

	@Override
	public void add(int index, Object[] element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean add(Object[] e) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(int index, Collection<? extends Object[]> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends Object[]> c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Appends elements of an array to the end of the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param array Array.
	 * @return Index of the first new element if successful; otherwise, -1.
	 */
	public int addAllElements(int index, Object array) {
		// The array is converted into a temporary native array owned by this method. The finally
		// block disposes of it even when NResult.check throws.
		final NArray a = NArray.fromArray(array);
		try {
			final IntByReference pResult = new IntByReference();
			NResult.check(NArrayCollectionAddItemRange(getHandle(), index, toHandle(a), pResult));
			return pResult.getValue();
		} finally {
			if (a != null) {
				a.dispose();
			}
		}
	}

	/**
	 * Appends elements of an array to the end of the collection.
	 *
	 * @param index Index of array in base collection.
	 * @param items Array of items.
	 * @return Index of the first new element if successful; otherwise, -1.
	 */
	public int addAllElements(int index, Object[] items) {
		final ObjectArray objectArray = new ObjectArray(items);
		try {
			final IntByReference pResult = new IntByReference();
			// The count comes from objectArray.length(), and the ObjectArray is disposed of in
			// finally whether or not the call succeeds.
			NResult.check(NArrayCollectionAddRangeN(getHandle(), index, objectArray, objectArray.length(), pResult));
			return pResult.getValue();
		} finally {
			objectArray.dispose();
		}
	}

	/**
	 * Adds an array into the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of new element.
	 * @param array Array.
	 */
	public void addAllElements(int index, int elementIndex, Object array) {
		final NArray a = NArray.fromArray(array);
		try {
			NResult.check(NArrayCollectionInsertItemRange(getHandle(), index, elementIndex, toHandle(a)));
		} finally {
			if (a != null) {
				a.dispose();
			}
		}
	}

	/**
	 * Adds items into the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of new element.
	 * @param items Array of items.
	 */
	public void addAllElements(int index, int elementIndex, Object[] items) {
		final ObjectArray objectArray = new ObjectArray(items);
		try {
			NResult.check(NArrayCollectionInsertRangeN(getHandle(), index, elementIndex, objectArray, objectArray.length()));
		} finally {
			objectArray.dispose();
		}
	}

	/**
	 * Adds collection of items into the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of new element.
	 * @param items Collection of items.
	 * @return True if the collection of items was not empty; otherwise, false.
	 */
	public boolean addAllElements(int index, int elementIndex, Collection<? extends Object> items) {
		final Object[] array = items.toArray();
		addAllElements(index, elementIndex, array);
		// This reports only whether anything was passed, not what the native side did. An empty
		// collection still reaches the native call, with a count of zero.
		return array.length != 0;
	}

	/**
	 * Adds collection of items into the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param items Collection of items.
	 * @return True if successful; otherwise, false.
	 */
	public boolean addAllElements(int index, Collection<? extends Object> items) {
		// A native result of -1 becomes false and any other index becomes true. An empty
		// collection is still sent to the native call.
		return addAllElements(index, items.toArray()) != -1;
	}

	/**
	 * Appends a value to the end of the collection.
	 *
	 * @param index Index of array in base collection.
	 * @param value Value.
	 * @return Index of the added element if successful; otherwise, -1.
	 */
	public int addElement(int index, Object value) {
		final IntByReference pResult = new IntByReference();
		// The value is wrapped in a temporary NValue that is disposed of in finally, so it never
		// outlives the call.
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionAddN(getHandle(), index, toHandle(v), pResult));
			final int pos = pResult.getValue();
			if (pos != -1) {
				touch();
			}
			return pos;
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
	}

	/**
	 * Adds a value into the base collection.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of new element.
	 * @param value Value.
	 */
	public void addElement(int index, int elementIndex, Object value) {
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionInsertN(getHandle(), index, elementIndex, toHandle(v)));
			touch();
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Clears the collection.
	 *
	 * @param index Index of collection in base collection.
	 */
	public void clearElement(int index) {
		NResult.check(NArrayCollectionClear(getHandle(), index));
		touch();
	}

	@Override
	public boolean contains(Object o) {
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return false;
	}

	/**
	 * Gets whether a collection contains a value.
	 *
	 * @param index Index of collection in base collection.
	 * @param value Value.
	 * @return True if collection contains a value; otherwise, false.
	 */
	public boolean containsElement(int index, Object value) {
		final BooleanByReference pResult = new BooleanByReference();
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionContainsN(getHandle(), index, toHandle(v), pResult));
			return pResult.getValue();
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
	}

	/**
	 * Gets array by the index from base collection.
	 *
	 * @param index Index of array in base collection.
	 * @return Array with the specified index.
	 */
	@Override
	public Object[] get(int index) {
		return toElementArray(index);
	}

	/**
	 * Gets value by the indices.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of value.
	 * @return Value by the specified indices.
	 */
	public Object getElement(int index, int elementIndex) {
		final HNObjectByReference pResult = new HNObjectByReference();
		// The returned handle is owned by this method until fromHandle wraps it.
		NResult.check(NArrayCollectionGetN(getHandle(), index, elementIndex, pResult));
		HNObject h = pResult.getValue();
		try {
			final NValue value = fromHandle(h, NValue.class);
			// Once value owns the handle, h is cleared so that the outer finally does not unref it
			// a second time. If fromHandle throws, h is still set and is released there.
			h = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(h);
		}
	}

	@Override
	public int indexOf(Object o) {
		return -1;
	}

	/**
	 * Gets index of value in the collection with the index.
	 *
	 * @param index Index of collection in base collection.
	 * @param value Value
	 * @return if found index of item in the collection; otherwise, -1.
	 */
	public int indexOfElement(int index, Object value) {
		final IntByReference pResult = new IntByReference();
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionIndexOfN(getHandle(), index, toHandle(v), pResult));
			return pResult.getValue();
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		// This counts inner arrays (the base count), not the elements inside them.
		return size() == 0;
	}

	/**
	 * Gets whether the collection is read-only.
	 *
	 * @return True if collection is read-only; otherwise, false.
	 */
	public boolean isReadOnly() {
		final BooleanByReference pResult = new BooleanByReference();
		NResult.check(NArrayCollectionIsReadOnly(getHandle(), pResult));
		return pResult.getValue();
	}

	@Override
	public Iterator<Object[]> iterator() {
		return listIterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return -1;
	}

	@Override
	public ListIterator<Object[]> listIterator() {
		// The iterator takes a snapshot of size() when it is created.
		return new EntryListIterator(this, 0);
	}

	@Override
	public ListIterator<Object[]> listIterator(int index) {
		return new EntryListIterator(this, index);
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Removes a value from the base collection.
	 *
	 * @param index Index of collection in base collection.
	 * @param value Value.
	 * @return Index of the removed element if successful; otherwise -1.
	 */
	public int removeElement(int index, Object value) {
		final IntByReference pResult = new IntByReference();
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionRemoveN(getHandle(), index, toHandle(v), pResult));
			final int removedIndex = pResult.getValue();
			if (removedIndex != -1) {
				touch();
			}
			return removedIndex;
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
	}

	/**
	 * Removes value at specified index.
	 *
	 * @param index Index of collection in base collection.
	 * @param elementIndex Index of value to be removed.
	 * @return Value at elementIndex of the collection with the index, read before the removal.
	 */
	public Object removeElement(int index, int elementIndex) {
		final Object item = getElement(index, elementIndex);
		NResult.check(NArrayCollectionRemoveAt(getHandle(), index, elementIndex));
		touch();
		return item;
	}

	/**
	 * Removes values from the base collection with specified indices.
	 *
	 * @param index Index of collection in base collection.
	 * @param fromIndex Starting index where the elements are removed from.
	 * @param toIndex Index where elements removal ends.
	 */
	public void removeElementRange(int index, int fromIndex, int toIndex) {
		// All arguments are validated before the native call, so a rejected range changes nothing.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex < 0) {
			throw new IllegalArgumentException("toIndex is less than zero");
		}
		if (toIndex > size(index)) {
			throw new IllegalArgumentException("toIndex is greater than size()");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		// toIndex is exclusive. For example, fromIndex 2 and toIndex 5 remove 3 elements, starting
		// at element 2.
		final int count = toIndex - fromIndex;
		NResult.check(NArrayCollectionRemoveRange(getHandle(), index, fromIndex, count));
		if (count != 0) {
			touch();
		}
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] set(int index, Object[] element) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Replace value by the indices.
	 *
	 * @param index Index of array in base collection.
	 * @param elementIndex Index of value.
	 * @param value Value.
	 * @return Value at elementIndex of the collection with the index, read before the replacement.
	 */
	public Object setElement(int index, int elementIndex, Object value) {
		final Object oldElement = getElement(index, elementIndex);
		final NValue v = NValue.fromObject(value);
		try {
			NResult.check(NArrayCollectionSetN(getHandle(), index, elementIndex, toHandle(v)));
			touch();
		} finally {
			if (v != null) {
				v.dispose();
			}
		}
		return oldElement;
	}

	@Override
	public int size() {
		final IntByReference pResult = new IntByReference();
		NResult.check(NArrayCollectionGetBaseCount(getHandle(), pResult));
		return pResult.getValue();
	}

	/**
	 * Gets number of values by the index.
	 *
	 * @param index Index of array in base collection.
	 * @return Count of elements in collection with index.
	 */
	public int size(int index) {
		final IntByReference pResult = new IntByReference();
		NResult.check(NArrayCollectionGetCount(getHandle(), index, pResult));
		return pResult.getValue();
	}

	@Override
	public List<Object[]> subList(int fromIndex, int toIndex) {
		// Bounds are checked against the current base count. The result is a view that reads
		// through to this collection, not a copy.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		return new EntrySubList(this, fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		// Each entry is a fresh Object[] built by toElementArray for that index.
		final int length = size();
		final Object[] array = new Object[length];
		for (int i = 0; i < length; i++) {
			array[i] = get(i);
		}
		return array;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		final Object[] ts;
		final int length = size();
		// The given array is reused when it is large enough. Otherwise a new array of the same
		// component type is made, with exactly size() slots.
		if (a.length >= length) {
			ts = a;
		} else {
			ts = (Object[]) Array.newInstance(a.getClass().getComponentType(), length);
		}
		for (int i = 0; i < length; i++) {
			ts[i] = toElementArray(i);
		}
		// Every slot after the data is cleared, not only the first. For example, a.length 5 and
		// size 3 leave slots 3 and 4 null.
		for (int i = length; i < a.length; i++) {
			ts[i] = null;
		}
		// Storing Object[] entries into an array whose component type cannot hold them throws
		// ArrayStoreException.
		return (T[]) ts;
	}

	/**
	 * Returns the elements of the array with the specified index.
	 *
	 * @param index Index of array in base collection.
	 * @return Elements of the array.
	 */
	public Object[] toElementArray(int index) {
		final PointerByReference pResult = new PointerByReference();
		final IntByReference pResultOffset0 = new IntByReference();

		// The native call returns a pointer and a count, and this method owns both until the
		// ObjectArray takes them.
		NResult.check(NArrayCollectionToArrayN(getHandle(), index, pResult, pResultOffset0));
		Pointer p = pResult.getValue();
		int length = pResultOffset0.getValue();
		try {
			final ObjectArray objectArray = new ObjectArray(p, length);
			// After the hand-off, p and length are cleared, so the outer unrefArray releases them
			// only if the ObjectArray constructor threw.
			p = null;
			length = 0;
			try {
				return objectArray.getObjectArray();
			} finally {
				objectArray.dispose();
			}
		} finally {
			unrefArray(p, length);
		}
	}

	/**
	 * Copies the elements of the array with the specified index into the given array.
	 *
	 * @param index Index of array in base collection.
	 * @param array Array to be filled with data.
	 * @return Given array, or a new one if the given array is too small.
	 */
	public <T> T[] toElementArray(int index, T[] array) {
		// Uses the same fill rules as toArray(T[]): the array is reused when large enough, and
		// trailing slots are nulled.
		final Object[] a = toElementArray(index);
		final Object[] result;
		if (array.length < a.length) {
			result = (Object[]) Array.newInstance(array.getClass().getComponentType(), a.length);
		} else {
			result = array;
		}
		for (int i = 0; i < a.length; i++) {
			result[i] = a[i];
		}
		for (int i = a.length; i < result.length; i++) {
			result[i] = null;
		}
		return (T[]) result;
	}

	/**
	 * Returns the items of the array with the specified index as an array object.
	 *
	 * @param index Index of array in base collection.
	 * @return Array object.
	 */
	public Object toElementItemArray(int index) {
		final HNObjectByReference pResult = new HNObjectByReference();
		// Uses the same handle hand-off as getElement. The handle is cleared once the NArray
		// wrapper owns it.
		NResult.check(NArrayCollectionToItemArray(getHandle(), index, pResult));
		HNObject h = pResult.getValue();
		try {
			final NArray value = fromHandle(h, NArray.class);
			h = null;
			try {
				return NArray.toArray(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(h);
		}
	}

	/**
	 * Each native method returns a status code that callers pass to NResult.check. Results come
	 * back through the by-reference arguments.
	 */
	private static native int NArrayCollectionAddItemRange(HNObject h, int index, HNObject value, IntByReference pResult);
	private static native int NArrayCollectionAddN(HNObject h, int index, HNObject element, IntByReference pResult);
	private static native int NArrayCollectionAddRangeN(HNObject h, int index, ObjectArray array, int count, IntByReference pResult);
	private static native int NArrayCollectionClear(HNObject h, int index);
	private static native int NArrayCollectionContainsN(HNObject h, int index, HNObject element, BooleanByReference pResult);
	private static native int NArrayCollectionGetBaseCount(HNObject h, IntByReference pResult);
	private static native int NArrayCollectionGetCount(HNObject h, int index, IntByReference pResult);
	private static native int NArrayCollectionGetN(HNObject h, int index, int elementIndex, HNObjectByReference pElement);
	private static native int NArrayCollectionIndexOfN(HNObject h, int index, HNObject element, IntByReference pResult);
	private static native int NArrayCollectionInsertItemRange(HNObject h, int index, int elementIndex, HNObject value);
	private static native int NArrayCollectionInsertN(HNObject h, int index, int elementIndex, HNObject element);
	private static native int NArrayCollectionInsertRangeN(HNObject h, int index, int elementIndex, ObjectArray array, int count);
	private static native int NArrayCollectionIsReadOnly(HNObject h, BooleanByReference pResult);
	private static native int NArrayCollectionRemoveAt(HNObject h, int index, int elementIndex);
	private static native int NArrayCollectionRemoveN(HNObject h, int index, HNObject element, IntByReference pResult);
	private static native int NArrayCollectionRemoveRange(HNObject h, int index, int elementIndex, int count);
	private static native int NArrayCollectionSetN(HNObject h, int index, int elementIndex, HNObject element);
	private static native int NArrayCollectionToArrayN(HNObject h, int index, PointerByReference pResult, IntByReference pResultOffset0);
	private static native int NArrayCollectionToItemArray(HNObject h, int index, HNObjectByReference pResult);
	/**
	 * Package-private rather than private, so that ArrayCollectionNativeTypeOf can call it.
	 */
	static native int NArrayCollectionTypeOf(HNObjectByReference hType);

	public static NType nativeTypeOf() {
		final HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NArrayCollectionTypeOf(hType));
		HNObject h = hType.getValue();
		try {
			// h is cleared once the NType owns it, so the finally block releases the handle only
			// if wrapping failed.
			final NType type = NObject.fromHandle(h, true, true, NType.class);
			h = null;
			return type;
		} finally {
			NObject.unref(h);
		}
	}
}
