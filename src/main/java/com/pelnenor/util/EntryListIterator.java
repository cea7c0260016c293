package com.pelnenor.util;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Caches the collection's size and modification count. Any change not made through this iterator
 * makes the next checked call throw ConcurrentModificationException. Over an NArrayCollection the
 * iterator is read-only and has no modification count to check.
 */
final class EntryListIterator implements ListIterator {

	final List collection;

	// Set over an NArrayCollection: add, remove and set then throw UnsupportedOperationException.
	private final boolean readOnly;

	private int size;

	private int position;

	// -1 while no element has been returned by next() or previous()
	private int lastRet = -1;

	private int expectedModCount;

	public EntryListIterator(NAbstractCollection collection, int index) {
		this.collection = collection;
		readOnly = false;
		// hasNext relies on this cached size, so this iterator's own add and remove adjust it by
		// hand.
		size = this.collection.size();
		expectedModCount = collection.getModCount();
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
		position = index;
	}

	public EntryListIterator(NArrayCollection entryCollection, int anchor) {
		this.collection = entryCollection;
		readOnly = true;
		// size is read once here, and hasNext and next bound iteration by this snapshot. Later
		// changes to the collection do not move the end.
		this.size = this.collection.size();
		// anchor may equal size, which places the cursor after the last element.
		if (anchor < 0 || anchor > size) {
			throw new IndexOutOfBoundsException();
		}
		this.position = anchor;
	}

	// Only NAbstractCollection keeps a modification count; over an NArrayCollection it stays 0,
	// so that iterator is never fail-fast.
	private int modCount() {
		return readOnly ? 0 : ((NAbstractCollection) collection).getModCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(Object object) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		checkForComodification();
		if (position == size) {
			collection.add(object);
		} else {
			collection.add(position, object);
		}
		position++;
		lastRet = -1;
		size++;
		// Resyncs after its own change so the next call does not throw.
		expectedModCount = modCount();
	}

	final void checkForComodification() {
		if (modCount() != expectedModCount) {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public boolean hasNext() {
		return position != size;
	}

	@Override
	public boolean hasPrevious() {
		return position != 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object next() {
		checkForComodification();
		if (position == size) {
			throw new NoSuchElementException();
		}
		Object next = collection.get(position);
		// lastRet marks the element that remove() and set() act on.
		lastRet = position++;
		return next;
	}

	@Override
	public int nextIndex() {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object previous() {
		checkForComodification();
		if (position == 0) {
			throw new NoSuchElementException();
		}
		Object previous = collection.get(position - 1);
		lastRet = --position;
		return previous;
	}

	@Override
	public int previousIndex() {
		return position - 1;
	}

	@Override
	public void remove() {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		if (lastRet == -1) {
			throw new IllegalStateException();
		}
		checkForComodification();
		collection.remove(lastRet);
		// After next(), lastRet is position - 1, so the cursor steps back one. After previous(),
		// lastRet equals position and the cursor stays.
		if (lastRet < position) {
			position--;
		}
		lastRet = -1;
		size--;
		expectedModCount = modCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void set(Object object) {
		if (readOnly) {
			throw new UnsupportedOperationException();
		}
		if (lastRet == -1) {
			throw new IllegalStateException();
		}
		checkForComodification();
		collection.set(lastRet, object);
		expectedModCount = modCount();
	}

}
