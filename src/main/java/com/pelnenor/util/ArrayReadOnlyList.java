package com.pelnenor.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A fixed read-only List over an array. The array is not copied, so it must not be changed
 * afterwards.
 */
public final class ArrayReadOnlyList<E> extends AbstractList<E> implements RandomAccess {

	private final E[] items;

	public ArrayReadOnlyList(E[] items) {
		if (items == null) {
			throw new NullPointerException("items");
		}
		this.items = items;
	}

	@Override
	public E get(int index) {
		return items[index];
	}

	@Override
	public int size() {
		return items.length;
	}

}
