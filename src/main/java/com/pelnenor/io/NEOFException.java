package com.pelnenor.io;

import java.io.EOFException;

/**
 * A native end-of-stream error, with its result code and the native call stack.
 */
public class NEOFException extends EOFException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String externalCallStack;

	public NEOFException(int code, String message, String externalCallStack, Throwable cause) {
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
