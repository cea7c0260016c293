package com.pelnenor.net;

import java.net.SocketException;

/**
 * A native socket error, with its result code and the native call stack.
 */
public class NSocketException extends SocketException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String externalCallStack;

	public NSocketException(int code, String message, String externalCallStack, Throwable cause) {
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
