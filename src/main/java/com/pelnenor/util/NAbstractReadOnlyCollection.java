/*
 * Answers every List query by linear scans over get and size, so each lookup calls getInternal
 * once per element visited. Mutators throw before touching anything. Iterators and sublists
 * snapshot getModCount when made and compare it on later calls, so they only notice changes that a
 * subclass reports through touch or an overridden getModCount.
 */
package com.pelnenor.util;

import com.pelnenor.lang.NAbstractObjectPart;
import com.pelnenor.lang.NObject;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A read-only List view over elements held by an NObject; the counterpart of NAbstractCollection.
 * Subclasses supply getInternal and size. Every mutator throws UnsupportedOperationException.
 * Iterators and sublists check getModCount, so subclasses whose content changes through their
 * owner report the owner's count there.
 */
public abstract class NAbstractReadOnlyCollection<E> extends NAbstractObjectPart implements List<E> {

	/**
	 * Bumped by touch and read through getModCount, which subclasses may override to report
	 * another count.
	 */
	private int modCount;

	protected NAbstractReadOnlyCollection(NObject owner) {
		super(owner);
	}

	@Override
	public final void add(int index, E element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean add(E element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(int index, Collection<? extends E> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(Collection<? extends E> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean contains(Object object) {
		return indexOf(object) != -1;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		// An empty argument gives true; a null argument throws NullPointerException when the loop
		// starts.
		for (Object object : collection) {
			if (!contains(object)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final E get(int index) {
		return getInternal(index);
	}

	protected abstract E getInternal(int index);

	protected int getModCount() {
		return modCount;
	}

	@Override
	public int indexOf(Object object) {
		// Size is read once before the scan; equals is called on the argument, not the stored
		// item, and a null argument matches only null items.
		int size = size();
		for (int i = 0; i < size; i++) {
			E item = get(i);
			if (object == null ? item == null : object.equals(item)) {
				return i;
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
		// Scans from the end, so for items [a, b, a] this returns 2 where indexOf returns 0.
		for (int i = size() - 1; i >= 0; i--) {
			E item = get(i);
			if (object == null ? item == null : object.equals(item)) {
				return i;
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
		// The iterator constructor checks the index against the current size and throws
		// IndexOutOfBoundsException outside 0..size.
		return new ReadOnlyListIterator(index);
	}

	@Override
	public final E remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean remove(Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean removeAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final E set(int index, E element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final List<E> subList(int fromIndex, int toIndex) {
		// Bad bounds throw IllegalArgumentException; with size 5, subList(2, 5) is a three-item
		// window and subList(3, 3) is empty.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		return new ReadOnlySubList(fromIndex, toIndex);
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

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] array) {
		int size = size();
		Object[] localArray;
		// The caller's array is reused when it holds all items; otherwise a new one of the same
		// component type and exact size is made.
		if (array.length >= size) {
			localArray = array;
		} else {
			localArray = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		for (int i = 0; i < size; ++i) {
			localArray[i] = get(i);
		}
		// Every slot after the items is cleared: a length-5 array with size 3 gets nulls at 3 and
		// 4.
		for (int i = size; i < localArray.length; ++i) {
			localArray[i] = null;
		}
		return (T[]) localArray;
	}

	/**
	 * Marks a change of the content, so that live iterators and sublists throw
	 * ConcurrentModificationException on their next checked call.
	 */
	protected void touch() {
		// Only iterators and sublists made before this call see the change; later ones snapshot
		// the new count.
		modCount++;
	}

	/**
	 * The size is read once; a change reported through getModCount makes the next checked call
	 * throw.
	 */
	private final class ReadOnlyListIterator implements ListIterator<E> {

		private final int size;
		private final int expectedModCount;
		private int position;

		ReadOnlyListIterator(int index) {
			// Size and count are fixed here, so the iterator walks the length the list had when it
			// was made.
			size = size();
			expectedModCount = getModCount();
			if (index < 0 || index > size) {
				throw new IndexOutOfBoundsException();
			}
			position = index;
		}

		private void checkForComodification() {
			if (getModCount() != expectedModCount) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public boolean hasNext() {
			// No count check here; only next and previous throw ConcurrentModificationException.
			return position != size;
		}

		@Override
		public E next() {
			checkForComodification();
			if (position == size) {
				throw new NoSuchElementException();
			}
			// Returns the item at position, then advances: from position 0, next returns item 0
			// and leaves position at 1.
			return get(position++);
		}

		@Override
		public boolean hasPrevious() {
			return position != 0;
		}

		@Override
		public E previous() {
			checkForComodification();
			if (position == 0) {
				throw new NoSuchElementException();
			}
			// Steps back first, then returns: from position 2, previous returns item 1 and leaves
			// position at 1.
			return get(--position);
		}

		@Override
		public int nextIndex() {
			return position;
		}

		@Override
		public int previousIndex() {
			return position - 1;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(E e) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(E e) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * A live window [offset, offset + size) over this collection. AbstractList makes it
	 * read-only.
	 */
	private final class ReadOnlySubList extends AbstractList<E> {

		private final int offset;
		private final int size;
		private final int expectedModCount;

		ReadOnlySubList(int fromIndex, int toIndex) {
			offset = fromIndex;
			// The window length is fixed here: fromIndex 2 and toIndex 5 give 3.
			size = toIndex - fromIndex;
			expectedModCount = getModCount();
		}

		private void checkForComodification() {
			if (getModCount() != expectedModCount) {
				throw new ConcurrentModificationException();
			}
		}

		@Override
		public E get(int index) {
			checkForComodification();
			if (index < 0 || index >= size) {
				throw new IndexOutOfBoundsException();
			}
			// Indexes map through the offset: with offset 2, get(1) reads item 3 of the enclosing
			// collection.
			return NAbstractReadOnlyCollection.this.get(offset + index);
		}

		@Override
		public int size() {
			// Checking here too makes AbstractList iteration over the sublist fail once the
			// owner's count changes.
			checkForComodification();
			return size;
		}

	}

}
