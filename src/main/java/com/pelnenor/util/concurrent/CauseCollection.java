/*
 * A read-only list of throwables behind AggregateExecutionException. The constructors copy one
 * cause, an array or an iterable into a private ArrayList and reject a null source or any null
 * entry with NullPointerException. Only get and size are overridden, so AbstractList's mutators
 * throw UnsupportedOperationException.
 */
package com.pelnenor.util.concurrent;

import java.util.AbstractList;
import java.util.ArrayList;

final class CauseCollection extends AbstractList<Throwable> {

	private ArrayList<Throwable> elements = new ArrayList<Throwable>();

	public CauseCollection() {
	}

	public CauseCollection(Iterable<? extends Throwable> elements) {
		this();
		if (elements == null) {
			throw new NullPointerException("elements");
		}
		// A null entry stops construction partway through, and the entries already copied are lost
		// with the object.
		for (Throwable throwable : elements) {
			if (throwable == null) {
				throw new NullPointerException("One of the elements is null");
			}
			this.elements.add(throwable);
		}
	}

	public CauseCollection(Throwable element) {
		this();
		if (element == null) {
			throw new NullPointerException("element");
		}
		elements.add(element);
	}

	public CauseCollection(Throwable[] elements) {
		this();
		if (elements == null) {
			throw new NullPointerException("elements");
		}
		for (Throwable throwable : elements) {
			if (throwable == null) {
				throw new NullPointerException("One of the elements is null");
			}
			this.elements.add(throwable);
		}
	}

	@Override
	public Throwable get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

}
