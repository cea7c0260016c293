package com.pelnenor.util.concurrent;

import java.util.Collection;

/**
 * A native error that carries several inner errors, with its result code and the native call
 * stack.
 */
public class NAggregateExecutionException extends AggregateExecutionException {

	private static final long serialVersionUID = 1L;

	private final int code;
	private final String externalCallStack;

	public NAggregateExecutionException(int code, String message, String externalCallStack, Collection<? extends Throwable> causes) {
		super(message, causes);
		this.code = code;
		this.externalCallStack = externalCallStack;
	}

	public int getCode() {
		return code;
	}

	public String getExternalCallStack() {
		return externalCallStack;
	}

}
