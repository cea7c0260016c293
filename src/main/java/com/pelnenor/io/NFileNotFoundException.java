package com.pelnenor.io;

import java.io.FileNotFoundException;

/**
 * A native file-not-found error, with its result code, the parameter it concerns and the native
 * call stack.
 */
public class NFileNotFoundException extends FileNotFoundException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String param;
	private final String externalCallStack;

	public NFileNotFoundException(int code, String message, String param, String externalCallStack, Throwable cause) {
		super(message);
		this.code = code;
		this.param = param;
		this.externalCallStack = externalCallStack;
		if (cause != null) {
			initCause(cause);
		}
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
