package com.pelnenor.jna;

/**
 * A fixed-size native structure that converts to and from a Java value of type T. Content that
 * the structure owns (handles, strings) is released by disposeContent, or by dispose if nobody
 * did so before. Code that hands the content elsewhere clears needsDisposeContent.
 */
public abstract class NStructure<T> extends NMemory {

	/**
	 * Set again by every setObject. The memory starts zeroed, so releasing the content of a fresh
	 * structure releases nothing.
	 */
	boolean needsDisposeContent = true;

	protected NStructure(long size) {
		super(size);
	}

	public final T getObject() {
		if (isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
		return doGetObject();
	}

	public final void setObject(T object) {
		if (isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
		doSetObject(object);
		needsDisposeContent = true;
	}

	public final void disposeContent() {
		if (needsDisposeContent && !isDisposed()) {
			needsDisposeContent = false;
			doDisposeContent();
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		try {
			if (needsDisposeContent) {
				needsDisposeContent = false;
				doDisposeContent();
			}
		} finally {
			super.dispose(disposing);
		}
	}

	protected abstract T doGetObject();

	protected abstract void doSetObject(T object);

	/**
	 * Structures without owned content keep this empty default.
	 */
	protected void doDisposeContent() {
	}

}
