/*
 * Maps each index onto the parent collection by adding offset, and sends every change through the
 * parent. After each change the view re-reads the parent's modification count into its own
 * snapshot and adjusts its own size. Every read and write first compares that snapshot with the
 * parent's count. So a change made straight on the parent, or through a nested view, makes this
 * view's next checked call throw ConcurrentModificationException. Iterators wrap a parent iterator
 * that starts at the shifted index and keep this view's size and snapshot up to date.
 */
package com.pelnenor.util;

import java.util.AbstractList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A live window [offset, offset + size) over the parent collection. Every index is mapped to the
 * parent by adding offset. Over an NArrayCollection the view is read-only, its size is fixed when
 * the view is created, and there is no modification count to check.
 */
final class EntrySubList extends AbstractList {

	final List collection;

	// Set over an NArrayCollection: every mutator then throws UnsupportedOperationException.
	final boolean readOnly;

	final int offset;

	/**
	 * Kept only by this view: changes made through it adjust it, and it is never re-read from the
	 * parent.
	 */
	int size;

	/**
	 * Left at its default 0 when read-only, which matches parentModCount, so the check never fails
	 * there.
	 */
	int modCount;

	@SuppressWarnings("unchecked")
	EntrySubList(NAbstractCollection collection, int fromIndex, int toIndex) {
		this.collection = collection;
		readOnly = false;
		offset = fromIndex;
		// The constructors do not check bounds, so callers must. For example, (2, 5) gives offset
		// 2 and size 3, covering parent indices 2, 3 and 4.
		size = toIndex - fromIndex;
		modCount = collection.getModCount();
	}

	EntrySubList(NArrayCollection collection, int offset, int toIndex) {
		this.collection = collection;
		readOnly = true;
		this.offset = offset;
		this.size = toIndex - offset;
	}

	// Only NAbstractCollection keeps a modification count; over an NArrayCollection it stays 0.
	private int parentModCount() {
		return readOnly ? 0 : ((NAbstractCollection) collection).getModCount();
	}

	private void checkForComodification() {
		if (this.modCount != parentModCount()) {
			throw new ConcurrentModificationException();
		}
	}

	private void rangeCheck(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}
	}

	private void rangeCheckForAdd(int index) {
		// Unlike rangeCheck, this allows index == size, which inserts just past the window at
		// parent index offset + size.
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(int index, Object element) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		rangeCheckForAdd(index);
		checkForComodification();
		collection.add(offset + index, element);
		// Without this refresh, the parent's higher count would make this view's own next call
		// throw.
		modCount = parentModCount();
		size++;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(int index, Collection c) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		rangeCheckForAdd(index);
		int cSize = c.size();
		// An empty collection returns false before the comodification check, and the parent is not
		// touched.
		if (cSize == 0) {
			return false;
		}
		checkForComodification();
		collection.addAll(offset + index, c);
		modCount = parentModCount();
		size += cSize;
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Collection c) {
		// Appends at the end of the window, not at the end of the parent.
		return addAll(size, c);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object get(int index) {
		rangeCheck(index);
		checkForComodification();
		return collection.get(offset + index);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Iterator iterator() {
		return listIterator();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ListIterator listIterator(int index) {
		checkForComodification();
		rangeCheckForAdd(index);
		return new ListIterator() {

			// Positioned at the parent index. With offset 2 and index 1, it starts at parent index
			// 3.
			private final ListIterator delegate = collection.listIterator(index + offset);

			@Override
			public void add(Object o) {
				delegate.add(o);
				// The delegate changed the parent, so the snapshot and size are brought in line
				// for this view's later calls.
				modCount = parentModCount();
				size++;
			}

			@Override
			public boolean hasNext() {
				// The delegate could run on to the parent's end, so the view's size bounds it.
				// nextIndex maps back by subtracting offset, so a delegate at 4 with offset 2
				// reports 2.
				return nextIndex() < size;
			}

			@Override
			public boolean hasPrevious() {
				// Stops at the window's start, since the delegate's previousIndex would still be 0
				// or more before offset.
				return previousIndex() >= 0;
			}

			@Override
			public Object next() {
				if (hasNext()) {
					return delegate.next();
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public int nextIndex() {
				return delegate.nextIndex() - offset;
			}

			@Override
			public Object previous() {
				if (hasPrevious()) {
					return delegate.previous();
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public int previousIndex() {
				return delegate.previousIndex() - offset;
			}

			@Override
			public void remove() {
				delegate.remove();
				modCount = parentModCount();
				size--;
			}

			@Override
			public void set(Object o) {
				delegate.set(o);
				modCount = parentModCount();
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object remove(int index) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		rangeCheck(index);
		checkForComodification();
		Object oldObject = collection.remove(offset + index);
		modCount = parentModCount();
		size--;
		return oldObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object set(int index, Object element) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		rangeCheck(index);
		checkForComodification();
		// The parent counts a set as a change, so the snapshot is refreshed as after add and remove.
		Object oldObject = collection.set(offset + index, element);
		modCount = parentModCount();
		return oldObject;
	}

	@Override
	public int size() {
		// Also checked, so even size() throws once the parent has changed behind the view.
		checkForComodification();
		return size;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List subList(int fromIndex, int toIndex) {
		// Bounds are relative to this view. With offset 2, subList(1, 3) covers parent indices 3
		// and 4 as a view with offset 3 and size 2.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex > size) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		// The nested view takes its own snapshot, so changes made through it raise the parent
		// count and make this outer view throw on its next checked call.
		return readOnly ? new EntrySubList((NArrayCollection) collection, offset + fromIndex, offset + toIndex)
				: new EntrySubList((NAbstractCollection) collection, offset + fromIndex, offset + toIndex);
	}

}
