/*
 * Turns a native cancellation into a standard CancellationException that carries the message and,
 * when given, the cause.
 */
package com.pelnenor.util.concurrent;

import java.util.concurrent.CancellationException;

/**
 * A native cancellation error.
 */
public class NCancellationException extends CancellationException {

	private static final long serialVersionUID = 1L;

	public NCancellationException(int code, String message, String externalCallStack, Throwable cause) {
		super(message);
		// CancellationException has no constructor taking a cause.
		if (cause != null) {
			initCause(cause);
		}
	}

}
