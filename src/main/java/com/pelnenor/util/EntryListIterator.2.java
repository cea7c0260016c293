package com.pelnenor.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

final class EntryListIterator implements ListIterator<Object[]> {

	final NArrayCollection collection;

	private int position;
	private int size;

	public EntryListIterator(NArrayCollection entryCollection, int anchor) {
		this.collection = entryCollection;
		// size is read once here, and hasNext and next bound iteration by this snapshot. Later
		// changes to the collection do not move the end.
		this.size = this.collection.size();
		// anchor may equal size, which places the cursor after the last element.
		if (anchor < 0 || anchor > size) {
			throw new IndexOutOfBoundsException();
		}
		this.position = anchor;
	}

	@Override
	public void add(Object[] o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasNext() {
		return position != size;
	}

	@Override
	public boolean hasPrevious() {
		return position != 0;
	}

	@Override
	public Object[] next() {
		if (position == size) {
			throw new NoSuchElementException();
		}
		final Object[] result = collection.get(position);
		position++;
		return result;
	}

	@Override
	public int nextIndex() {
		return position;
	}

	@Override
	public Object[] previous() {
		if (position == 0) {
			throw new NoSuchElementException();
		}
		final Object[] result = collection.get(position - 1);
		position--;
		return result;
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
	public void set(Object[] o) {
		throw new UnsupportedOperationException();
	}

}
