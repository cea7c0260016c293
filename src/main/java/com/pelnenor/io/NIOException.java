package com.pelnenor.io;

import java.io.IOException;

/**
 * A native I/O error, with its result code, the parameter it concerns and the native call stack.
 */
public class NIOException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String param;
	private final String externalCallStack;

	public NIOException(int code, String message, String param, String externalCallStack, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.param = param;
		this.externalCallStack = externalCallStack;
	}

	public int getCode() {
		return code;
	}

	public String getParam() {
		return param;
	}

	public String getExternalCallStack() {
		return externalCallStack;
	}

}
