package com.pelnenor.util;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Caches the collection's size and modification count. Any change not made through this iterator
 * makes the next checked call throw ConcurrentModificationException.
 */
final class EntryListIterator implements ListIterator {

	final NAbstractCollection collection;

	private int size;

	private int position;

	// -1 while no element has been returned by next() or previous()
	private int lastRet = -1;

	private int expectedModCount;

	public EntryListIterator(NAbstractCollection collection, int index) {
		this.collection = collection;
		// hasNext relies on this cached size, so this iterator's own add and remove adjust it by
		// hand.
		size = this.collection.size();
		expectedModCount = this.collection.getModCount();
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
		position = index;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(Object object) {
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
		expectedModCount = collection.getModCount();
	}

	final void checkForComodification() {
		if (collection.getModCount() != expectedModCount) {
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
		expectedModCount = collection.getModCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void set(Object object) {
		if (lastRet == -1) {
			throw new IllegalStateException();
		}
		checkForComodification();
		collection.set(lastRet, object);
		expectedModCount = collection.getModCount();
	}

}
