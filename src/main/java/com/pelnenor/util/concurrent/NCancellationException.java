package com.pelnenor.util.concurrent;

import java.util.concurrent.CancellationException;

/**
 * A native cancellation error, with its result code and the native call stack.
 */
public class NCancellationException extends CancellationException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String externalCallStack;

	public NCancellationException(int code, String message, String externalCallStack, Throwable cause) {
		super(message);
		this.code = code;
		this.externalCallStack = externalCallStack;
		if (cause != null) {
			initCause(cause);
		}
	}

	public int getCode() {
		return code;
	}

	public String getExternalCallStack() {
		return externalCallStack;
	}

}
