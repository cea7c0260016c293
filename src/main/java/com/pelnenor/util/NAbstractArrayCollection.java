/*
 * Presents, for each item of a base collection, an inner list of elements addressed by a base
 * index and an element index, with the per-item work done by native hooks supplied by subclasses.
 * Size and modification count come from the base collection. Every successful change calls touch,
 * which forwards to the base so both views share one change counter. The supports flags choose
 * between bulk or by-value native calls and slower loops built on size, get and remove by index.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Array;

public abstract class NAbstractArrayCollection<E, EBase> extends NAbstractReadOnlyCollection<E[]> {

	/**
	 * Element class used to create correctly typed arrays in toElementArray.
	 */
	protected final Class<E> cls;

	/**
	 * Supplies size and the modification counter; this view keeps no count of its own.
	 */
	private final NAbstractCollection<EBase> baseCollection;

	protected NAbstractArrayCollection(Class<E> cls, NObject owner, NAbstractCollection<EBase> baseCollection) {
		super(owner);
		if (cls == null)
			throw new NullPointerException("cls");
		this.cls = cls;
		this.baseCollection = baseCollection;
	}

	public final int addElement(int baseIndex, E item) {
		int index;
		if (supportsAddWithOutIndex()) {
			index = addWithOutIndexInternal(baseIndex, item);
		} else {
			// Without a native index, the current size is where the appended item lands, e.g. 3
			// existing elements give index 3.
			index = elementSize(baseIndex);
			addPlainInternal(baseIndex, item);
		}
		// A result of -1 means nothing was added, so the change counter is left alone.
		if (index != -1) {
			touch();
		}
		return index;
	}

	public final void addElement(int baseIndex, int index, E item) {
		addInternal(baseIndex, index, item);
		touch();
	}

	protected abstract void addInternal(int baseIndex, int index, E item);

	protected abstract void addPlainInternal(int baseIndex, E item);

	protected abstract int addWithOutIndexInternal(int baseIndex, E item);

	public final void clearElement(int baseIndex) {
		NResult.check(clearNative(NObject.toHandle(owner), baseIndex));
		touch();
	}

	protected abstract int clearNative(HNObject nObject, int baseIndex);

	public boolean containsElement(int baseIndex, E item) {
		return indexOfElement(baseIndex, item) != -1;
	}

	public final int elementSize(int baseIndex) {
		IntByReference size = new IntByReference();
		NResult.check(sizeNative(NObject.toHandle(owner), baseIndex, size));
		return size.getValue();
	}

	public final void ensureCapacity(int baseIndex, int minCapacity) {
		IntByReference capacity = new IntByReference();
		NResult.check(getCapacityNative(NObject.toHandle(owner), baseIndex, capacity));
		// Capacity only grows here; a larger current capacity is left as is.
		if (capacity.getValue() < minCapacity) {
			NResult.check(setCapacityNative(NObject.toHandle(owner), baseIndex, minCapacity));
		}
	}

	protected abstract int getAllInternal(int baseIndex, E[] items);

	protected abstract E[] getAllOutInternal(int baseIndex);

	protected abstract int getCapacityNative(HNObject nObject, int baseIndex, IntByReference capacity);

	public final E getElement(int baseIndex, int index) {
		return getInternal(baseIndex, index);
	}

	protected abstract E getInternal(int baseIndex, int index);

	@Override
	protected final E[] getInternal(int baseIndex) {
		return toElementArray(baseIndex);
	}

	@Override
	protected final int getModCount() {
		return baseCollection.getModCount();
	}

	@Override
	public final int indexOf(Object obj) {
		// Outer items are arrays, so searching them by value always reports not found; inner
		// elements are searched with indexOfElement.
		return -1;
	}

	public int indexOfElement(int baseIndex, E item) {
		// A null item is never matched; otherwise each element is fetched with its own native call
		// until one equals the item.
		if (item != null) {
			int size = elementSize(baseIndex);
			for (int index = 0; index < size; index++) {
				if (item.equals(getElement(baseIndex, index))) {
					return index;
				}
			}
		}
		return -1;
	}

	protected boolean supportsAddWithOutIndex() {
		return false;
	}

	protected boolean supportsEquality() {
		return true;
	}

	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsRemoveByValue() {
		return false;
	}

	protected boolean supportsRemoveRange() {
		return false;
	}

	public final int removeElement(int baseIndex, E item) {
		if (!supportsEquality())
			throw new UnsupportedOperationException();

		int index;
		// Without native removal by value, the index is found first, and removing by index then
		// updates the change counter.
		if (!supportsRemoveByValue()) {
			index = indexOfElement(baseIndex, item);
			if (index != -1) { // if found, remove by index
				removeElement(baseIndex, index);
			}
		} else {
			index = removeWithOutIndexInternal(baseIndex, item);
			if (index != -1) {
				touch();
			}
		}
		return index;
	}

	public final E removeElement(int baseIndex, int index) {
		// Read before removing so the removed element can be returned.
		E result = getInternal(baseIndex, index);
		NResult.check(removeNative(NObject.toHandle(owner), baseIndex, index));
		touch();
		return result;
	}

	public final void removeElementRange(int baseIndex, int fromIndex, int toIndex) {
		if (fromIndex < 0)
			throw new IllegalArgumentException("fromIndex is less than zero");
		if (toIndex < 0)
			throw new IllegalArgumentException("toIndex is less than zero");
		if (toIndex > elementSize(baseIndex))
			throw new IllegalArgumentException("toIndex is greater than elementSize(baseIndex)");
		if (fromIndex > toIndex)
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		// toIndex is exclusive, so fromIndex 2 and toIndex 5 give a count of 3.
		int count = toIndex - fromIndex;
		if (supportsRemoveRange()) {
			NResult.check(removeRangeNative(NObject.toHandle(owner), baseIndex, fromIndex, count));
			touch();
		} else if (fromIndex == 0 && count == elementSize(baseIndex)) {
			clearElement(baseIndex);
		} else if (count == 1) {
			removeElement(baseIndex, fromIndex);
		} else {
			HNObject hOwner = NObject.toHandle(owner);
			// toIndex is exclusive
			for (int index = toIndex - 1; index >= fromIndex; index--) {
				NResult.check(removeNative(hOwner, baseIndex, index));
			}
			touch();
		}
	}

	protected abstract int removeNative(HNObject nObject, int baseIndex, int index);

	protected abstract int removeRangeNative(HNObject nObject, int baseIndex, int fromIndex, int count);

	protected abstract int removeWithOutIndexInternal(int baseIndex, E item);

	protected abstract int setCapacityNative(HNObject nObject, int baseIndex, int capacity);

	public final void setElement(int baseIndex, int index, E item) {
		setInternal(baseIndex, index, item);
		touch();
	}

	protected abstract void setInternal(int baseIndex, int index, E item);

	@Override
	public final int size() {
		return baseCollection.size();
	}

	protected abstract int sizeNative(HNObject nObject, int baseIndex, IntByReference size);

	public final E[] toElementArray(int baseIndex) {
		if (supportsGetAllOut()) {
			return getAllOutInternal(baseIndex);
		} else {
			return toElementArray(baseIndex, (E[]) Array.newInstance(cls, elementSize(baseIndex)));
		}
	}

	public final <T> T[] toElementArray(int baseIndex, T[] array) {
		int size = elementSize(baseIndex);
		Object[] result;
		// A too-small array is replaced by a new one of the same component type and exact size;
		// one that is large enough is filled in place.
		if (array.length < size) {
			result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		} else {
			result = array;
		}
		if (!supportsGetAll() && !supportsGetAllOut()) {
			for (int index = 0; index < size; index++) {
				result[index] = (T) getInternal(baseIndex, index);
			}
		} else if (size > 0) {
			// The bulk read may return fewer than size, and that count sets where the nulling
			// below starts.
			size = getAllInternal(baseIndex, (E[]) result);
		}
		// Slots past the stored elements are set to null, e.g. a 5-slot array holding 3 elements
		// gets null at indices 3 and 4.
		for (int i = size; i < result.length; i++) {
			result[i] = null;
		}
		return (T[]) result;
	}

	@Override
	protected final void touch() {
		baseCollection.touch();
	}

	public final void trimToSize(int baseIndex) {
		IntByReference trimmedCapacity = new IntByReference();
		NResult.check(getCapacityNative(NObject.toHandle(owner), baseIndex, trimmedCapacity));
		int size = elementSize(baseIndex);
		// Capacity shrinks to the current size only when it exceeds it.
		if (trimmedCapacity.getValue() > size) {
			NResult.check(setCapacityNative(NObject.toHandle(owner), baseIndex, size));
		}
	}

}
