/*
 * Runs a subclass's release logic at most once, through dispose() with true or finalization with
 * false, and check() lets subclasses reject use after release.
 */
package com.pelnenor.lang;

public abstract class NAbstractDisposable implements NDisposable {

	/**
	 * Whether the allocated resources still have to be released
	 */
	private boolean needsDispose = true;

	protected NAbstractDisposable() {
		super();
	}

	@Override
	public void dispose() {
		if (!isDisposed()) {
			dispose(true);
			// Set only after dispose(true) returns, so a throwing release leaves the object still
			// undisposed.
			needsDispose = false;
		}
	}

	protected abstract void dispose(boolean disposing);

	@Override
	protected void finalize() throws Throwable {
		if (!isDisposed()) {
			dispose(false);
			needsDispose = false;
		}
		super.finalize();
	}

	protected void check() {
		if (isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
	}

	public boolean isDisposed() {
		return needsDispose == false;
	}

}
