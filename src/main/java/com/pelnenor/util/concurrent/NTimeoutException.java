/*
 * Turns a native timeout into a standard TimeoutException that carries the message and, when
 * given, the cause.
 */
package com.pelnenor.util.concurrent;

import java.util.concurrent.TimeoutException;

/**
 * A native timeout error.
 */
public class NTimeoutException extends TimeoutException {

	private static final long serialVersionUID = 1L;

	public NTimeoutException(int code, String message, String externalCallStack, Throwable cause) {
		super(message);
		// TimeoutException has no constructor taking a cause.
		if (cause != null) {
			initCause(cause);
		}
	}

}
