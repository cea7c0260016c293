package com.pelnenor.util.concurrent;

import java.util.concurrent.TimeoutException;

/**
 * A native timeout error, with its result code and the native call stack.
 */
public class NTimeoutException extends TimeoutException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String externalCallStack;

	public NTimeoutException(int code, String message, String externalCallStack, Throwable cause) {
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
