/*
 * Gives a List whose storage comes from subclasses through the abstract *Internal hooks. The
 * public mutators call a hook and then touch(), which raises the modification count that
 * EntryListIterator and EntrySubList read to detect changes. Searching and bulk removal walk an
 * EntryListIterator over this collection. Bulk removals delete through that iterator so its
 * expected count stays in step.
 */
package com.pelnenor.util;

import com.pelnenor.lang.NAbstractObjectPart;
import com.pelnenor.lang.NObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class NAbstractCollection<E> extends NAbstractObjectPart implements List<E> {

	/**
	 * Raised by one on each counted change; views and iterators compare it against their
	 * snapshots.
	 */
	private int modCount;

	protected NAbstractCollection(NObject object) {
		super(object);
	}

	private void rangeCheckForAdd(int index) {
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public final void add(int index, E element) {
		addInternal(index, element);
		// Counted unconditionally, even though this method does no index check of its own.
		touch();
	}

	@Override
	public final boolean add(E element) {
		// addInternal may return -1. Then nothing is counted and add returns false.
		return addEx(element) != -1;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		// Checked once. Each element then goes in at a rising index, so [a, b] inserted at 1 into
		// [x, y] gives [x, a, b, y]. The count rises once per element.
		rangeCheckForAdd(index);
		boolean modified = false;
		for (E e : collection) {
			add(index, e);
			modified = true;
			++index;
		}
		return modified;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean added = false;
		for (E e : collection) {
			// True if at least one element was accepted.
			if (add(e)) {
				added = true;
			}
		}
		return added;
	}

	/**
	 * Returns the index where the element was placed, or -1. Only a placed element is counted.
	 */
	public final int addEx(E element) {
		int addedIndex = addInternal(element);
		if (addedIndex != -1) {
			touch();
		}
		return addedIndex;
	}

	protected abstract int addInternal(E element);

	protected abstract void addInternal(int index, E element);

	@Override
	public final void clear() {
		clearInternal();
		touch();
	}

	protected abstract void clearInternal();

	@Override
	public boolean contains(Object object) {
		return indexOf(object) != -1;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		// Stops at the first missing element; an empty argument gives true.
		boolean containsAll = true;
		for (Object object : collection) {
			if (!contains(object)) {
				containsAll = false;
				break;
			}
		}
		return containsAll;
	}

	@Override
	public final E get(int index) {
		// Indexes are checked only as far as getInternal checks them.
		return getInternal(index);
	}

	protected abstract E getInternal(int index);

	protected int getModCount() {
		return modCount;
	}

	@Override
	public int indexOf(Object object) {
		// next() has already moved past a match, so previousIndex is its index. A match at 2
		// leaves the position at 3, and previousIndex is 2. A null is matched by ==, anything else
		// by object.equals.
		ListIterator<E> iterator = listIterator();
		if (object == null) {
			while (iterator.hasNext())
				if (iterator.next() == null) {
					return iterator.previousIndex();
				}
		} else {
			while (iterator.hasNext()) {
				if (object.equals(iterator.next())) {
					return iterator.previousIndex();
				}
			}
		}
		return -1;
	}

	@Override
	public final boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public final Iterator<E> iterator() {
		return listIterator();
	}

	@Override
	public final int lastIndexOf(Object object) {
		// Walks backward from the end. After previous() the position equals the matched index, so
		// nextIndex returns it.
		ListIterator<E> iterator = listIterator(size());
		if (object == null) {
			while (iterator.hasPrevious()) {
				if (iterator.previous() == null) {
					return iterator.nextIndex();
				}
			}
		} else {
			while (iterator.hasPrevious()) {
				if (object.equals(iterator.previous())) {
					return iterator.nextIndex();
				}
			}
		}
		return -1;
	}

	@Override
	public final ListIterator<E> listIterator() {
		return listIterator(0);
	}

	@Override
	public final ListIterator<E> listIterator(int index) {
		return new EntryListIterator(this, index);
	}

	@Override
	public final E remove(int index) {
		// Read before removal, since the slot is gone afterwards.
		E removedObject = getInternal(index);
		removeInternal(index);
		touch();
		return removedObject;
	}

	@Override
	public final boolean remove(Object object) {
		return removeEx(object) != -1;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean removed = false;
		Iterator<E> it = iterator();
		while (it.hasNext()) {
			if (collection.contains(it.next())) {
				// Removing through the iterator updates its expected count. Calling remove(Object)
				// here would make the following next() throw.
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	@SuppressWarnings("unchecked")
	public int removeEx(Object object) {
		// The cast makes the call resolve to the element overload rather than removeInternal(int).
		int removedIndex = removeInternal((E) object);
		if (removedIndex != -1) {
			touch();
		}
		return removedIndex;
	}

	protected int removeInternal(E object) {
		int index = indexOf(object);
		if (index != -1) {
			removeInternal(index);
		}
		return index;
	}

	protected abstract void removeInternal(int index);

	public final void removeRange(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex < 0) {
			throw new IllegalArgumentException("toIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size()");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		// (2, 5) gives length 3, the elements at 2, 3 and 4.
		int length = toIndex - fromIndex;
		// Called even for zero length, but the count is raised only when something was removed.
		removeRangeInternal(fromIndex, length);
		if (length != 0) {
			touch();
		}
	}

	protected abstract void removeRangeInternal(int fromIndex, int length);

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean retained = false;
		Iterator<E> it = iterator();
		while (it.hasNext()) {
			// Returns true when at least one element was removed.
			if (!collection.contains(it.next())) {
				it.remove();
				retained = true;
			}
		}
		return retained;
	}

	@Override
	public final E set(int index, E object) {
		// Read before overwrite; the set is counted even when the new value equals the old one.
		E oldObject = getInternal(index);
		setInternal(index, object);
		touch();
		return oldObject;
	}

	protected abstract void setInternal(int index, E object);

	@Override
	public final List<E> subList(int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		// The bounds are checked here because the EntrySubList constructor does not check them.
		return new EntrySubList(this, fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		int size = size();
		Object[] array = new Object[size];
		for (int i = 0; i < size; ++i) {
			array[i] = get(i);
		}
		return array;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> T[] toArray(T[] array) {
		int size = size();
		Object[] localArray;
		// The given array is reused when it is large enough. Otherwise a new array of the same
		// component type is made by reflection.
		if (array.length >= size) {
			localArray = array;
		} else {
			localArray = (T[]) (Object[]) Array.newInstance(array.getClass().getComponentType(),
					size);
		}
		for (int i = 0; i < size; ++i) {
			localArray[i] = get(i);
		}
		// Every slot past size is cleared, so length 5 with size 3 nulls slots 3 and 4. When a new
		// array was made, this loop does not run.
		for (int i = size; i < array.length; ++i) {
			localArray[i] = null;
		}
		return (T[]) localArray;
	}

	/**
	 * Protected, so subclasses can count changes they make outside these methods.
	 */
	protected void touch() {
		modCount++;
	}

}
