package com.pelnenor.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A read-only view of the base indices from offset up to, but not including, offset + size. size
 * is fixed when the view is created.
 */
final class EntrySubList extends AbstractList<Object[]> {

	final NArrayCollection collection;

	final int offset;

	int size;

	EntrySubList(NArrayCollection collection, int offset, int toIndex) {
		this.collection = collection;
		this.offset = offset;
		this.size = toIndex - offset;
	}

	/**
	 * Checks if the given index is in range.
	 *
	 * @param index index.
	 */
	private void rangeCheck(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Checks if the given index is a valid iterator position.
	 *
	 * @param index index.
	 */
	private void rangeCheckForAdd(int index) {
		// Unlike rangeCheck, this accepts size, which is a valid cursor position after the last
		// element.
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
	}

	@Override
	public void add(int index, Object[] element) {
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

	@Override
	public Object[] get(int index) {
		rangeCheck(index);
		return collection.get(offset + index);
	}

	@Override
	public Iterator<Object[]> iterator() {
		return listIterator();
	}

	@Override
	public ListIterator<Object[]> listIterator(final int index2) {
		rangeCheckForAdd(index2);
		return new ListIterator<Object[]>() {

			// Delegates to an iterator over the whole collection. For example, with offset 2 and
			// index2 1 it starts at base position 3, and nextIndex() reports 1.
			private final ListIterator<Object[]> i = collection.listIterator(index2 + offset);

			@Override
			public void add(Object[] e) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean hasNext() {
				// Bounded by this view's size, so iteration stops at the view's end rather than
				// the collection's end.
				return nextIndex() < size;
			}

			@Override
			public boolean hasPrevious() {
				return previousIndex() >= 0;
			}

			@Override
			public Object[] next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return i.next();
			}

			@Override
			public int nextIndex() {
				return i.nextIndex() - offset;
			}

			@Override
			public Object[] previous() {
				if (!hasPrevious()) {
					throw new NoSuchElementException();
				}
				return i.previous();
			}

			@Override
			public int previousIndex() {
				return i.previousIndex() - offset;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public void set(Object[] e) {
				throw new UnsupportedOperationException();
			}

		};
	}

	@Override
	public Object[] remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] set(int index, Object[] element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public List<Object[]> subList(int fromIndex2, int toIndex2) {
		if (fromIndex2 < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex2 > size) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex2 > toIndex2) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		// Bounds are relative to this view and are translated to base indices. For example, offset
		// 2 and subList(1, 3) cover base indices 3 and 4.
		return new EntrySubList(collection, offset + fromIndex2, offset + toIndex2);
	}

}
