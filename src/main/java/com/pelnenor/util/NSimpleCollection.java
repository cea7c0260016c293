/*
 * Adapts a collection whose storage sits behind the owner's native handle to the Java collection
 * contract. Size, capacity, index removal and clear calls each pass the owner's handle to an
 * abstract native hook and hand the returned status to NResult.check. Subclasses turn on faster
 * paths by overriding the supports flags, which all default to false. The final methods then
 * choose between the subclass hooks and the inherited generic behaviour. Listener registration
 * wraps the shared static callbacks of NSimpleReadOnlyCollection in a temporary callback handle
 * and frees it once the native add or remove call returns.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.sun.jna.ptr.IntByReference;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.Collection;

public abstract class NSimpleCollection<E> extends NAbstractCollection<E> {

	/**
	 * Element class, used to allocate a typed array in toArray() when only the fill-an-array path
	 * is supported.
	 */
	protected final Class<E> cls;

	protected NSimpleCollection(Class<E> cls, NObject owner) {
		super(owner);
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		this.cls = cls;
	}

	/**
	 * Returning false makes removeEx, removeAll and retainAll throw UnsupportedOperationException
	 * instead of delegating to the base class.
	 */
	protected boolean supportsEquality() {
		return true;
	}

	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		if (supportsCollectionChanged()) {
			// The callback combines the shared change callback with the owner, the target
			// transform, the item converter and the listener. The remove method rebuilds it from
			// the same arguments.
			HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
			try {
				int result = addCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				// The local callback handle is released whether or not the native registration
				// succeeded.
				NTypes.free(callback);
			}
		}
	}

	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		if (supportsCollectionChanged()) {
			HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
			try {
				int result = removeCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		if (supportsCollectionChanged()) {
			// No item converter is passed because the count callback never reads the changed
			// items.
			HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
			try {
				int result = addCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		if (supportsCollectionChanged()) {
			HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
			try {
				int result = removeCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	/**
	 * Grows the capacity to exactly minimumCapacity, and only when the current capacity is
	 * smaller. For example, capacity 8 with minimum 20 sets 20, while minimum 5 leaves 8.
	 */
	public final void ensureCapacity(int minimumCapacity) {
		IntByReference capacity = new IntByReference();
		int result = getCapacityNative(NObject.toHandle(owner), capacity);
		NResult.check(result);
		if (capacity.getValue() < minimumCapacity) {
			result = setCapacityNative(NObject.toHandle(owner), minimumCapacity);
			NResult.check(result);
		}
	}

	/**
	 * Shrinks the capacity to the current item count when it is larger. For example, capacity 16
	 * holding 3 items is set to 3, and a capacity equal to the count is left alone.
	 */
	public final void trimToSize() {
		IntByReference capacity = new IntByReference();
		int result = getCapacityNative(NObject.toHandle(owner), capacity);
		NResult.check(result);
		int count = size();
		if (capacity.getValue() > count) {
			result = setCapacityNative(NObject.toHandle(owner), count);
			NResult.check(result);
		}
	}

	@Override
	public final int size() {
		// Despite its name, this holder receives the item count from sizeNative.
		IntByReference capacity = new IntByReference();
		int result = sizeNative(NObject.toHandle(owner), capacity);
		NResult.check(result);
		return capacity.getValue();
	}

	@Override
	public final Object[] toArray() {
		// Preference order: a native array returned whole, then filling a freshly allocated cls
		// array of the current size, then the base-class iteration.
		if (supportsGetAllOut()) {
			return getAllOutInternal();
		} else if (supportsGetAll()) {
			return toArray((Object[]) Array.newInstance(cls, size()));
		} else {
			return super.toArray();
		}
	}

	@Override
	public final <T> T[] toArray(T[] array) {
		if (supportsGetAll() || supportsGetAllOut()) {
			int length = size();
			// The size is read once, and the caller's array is replaced by a new one of the same
			// component type only when it is too short.
			if (array.length < length) {
				@SuppressWarnings("unchecked")
				T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), length);
				array = newArray;
			}
			if (length > 0) {
				// getAllInternal returns how many items it wrote, and the loop below nulls every
				// slot after them. For example, a 10-slot array receiving 4 items ends with slots
				// 4 to 9 set to null.
				length = getAllInternal((E[]) array);
			}
			for (int i = length; i < array.length; i++) {
				array[i] = null;
			}
			return array;
		} else {
			return super.toArray(array);
		}
	}

	@Override
	protected final int addInternal(E e) {
		int index;
		if (supportsAddWithOutIndex()) {
			index = addWithOutIndexInternal(e);
		} else {
			index = size();
			addPlainInternal(e);
		}
		return index;
	}

	@Override
	public final int removeEx(Object o) {
		if (supportsEquality()) {
			return super.removeEx(o);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean removeAll(Collection<?> c) {
		if (supportsEquality()) {
			return super.removeAll(c);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean retainAll(Collection<?> c) {
		if (supportsEquality()) {
			return super.retainAll(c);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	protected final int removeInternal(E e) {
		// Value removal goes to the native hook when supported, otherwise to the base class.
		return supportsRemoveByValue() ? removeWithOutIndexInternal(e) : super.removeInternal(e);
	}

	@Override
	protected void removeInternal(int index) {
		int result = removeNative(NObject.toHandle(owner), index);
		NResult.check(result);
	}

	@Override
	protected final void removeRangeInternal(int fromIndex, int count) {
		int result;
		if (supportsRemoveRange()) {
			result = removeRangeNative(NObject.toHandle(owner), fromIndex, count);
			NResult.check(result);
		} else if (fromIndex == 0 && count == size()) {
			clearInternal();
		} else if (count == 1){
			removeInternal(fromIndex);
		} else {
			HNObject handle = NObject.toHandle(owner);
			// Removing from the highest index down keeps the lower indexes of the range from
			// shifting. For example, fromIndex 2 with count 3 removes 4, then 3, then 2.
			for (int i = count - 1; i >= 0; i--) {
				result = removeNative(handle, fromIndex + i);
				NResult.check(result);
			}
		}
	}

	@Override
	protected final void clearInternal() {
		int result = clearNative(NObject.toHandle(owner));
		NResult.check(result);
	}

	protected abstract void addPlainInternal(E e);

	protected abstract int getAllInternal(E[] array);

	protected abstract int addWithOutIndexInternal(E e);

	protected abstract int removeWithOutIndexInternal(E e);

	protected abstract E[] getAllOutInternal();

	protected abstract int addCollectionChangedNative(HNObject handle, HNCallback callback);

	protected abstract int removeCollectionChangedNative(HNObject handle, HNCallback callback);

	protected abstract NSimpleReadOnlyCollection.ItemsToArray getItemsToList();

	protected abstract TargetTransform getObjectToCollection();

	protected abstract int getCapacityNative(HNObject handle, IntByReference capacity);

	protected abstract int setCapacityNative(HNObject handle, int capacity);

	protected abstract int sizeNative(HNObject handle, IntByReference size);

	protected abstract int clearNative(HNObject handle);

	protected abstract int removeNative(HNObject handle, int index);

	protected abstract int removeRangeNative(HNObject handle, int index, int count);

	/**
	 * True when getAllInternal can fill a caller-supplied array; both toArray methods then skip
	 * the base-class path.
	 */
	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsAddWithOutIndex() {
		return false;
	}

	protected boolean supportsRemoveByValue() {
		return false;
	}

	protected boolean supportsRemoveRange() {
		return false;
	}

	/**
	 * When false, all four listener methods return without registering anything.
	 */
	protected boolean supportsCollectionChanged() {
		return false;
	}
}
