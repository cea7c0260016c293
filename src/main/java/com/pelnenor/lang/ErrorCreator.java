package com.pelnenor.lang;

import java.util.Collection;

/**
 * Turns the native errors of one area (I/O, network, concurrency, ...) into Java exceptions.
 * NError asks each known creator in turn; a creator returns null for a code it does not know.
 */
public abstract class ErrorCreator {

	public ErrorCreator() {
	}

	/**
	 * @param code native result code, always negative.
	 * @param message message of the native error, may be null.
	 * @param param name of the parameter or item the error is about, may be null.
	 * @param externalError error code of the system or library that failed, 0 when none.
	 * @param externalCallStack call stack recorded with the error, may be null.
	 * @param inner errors that caused this one, already converted; never null, may be empty.
	 * @return the exception for the code, or null if the code is not handled by this creator.
	 */
	protected abstract Throwable create(int code, String message, String param, int externalError, String externalCallStack,
			Collection<? extends Throwable> inner);

}
