package com.pelnenor.util.concurrent;

import java.util.Collection;

/**
 * A native error that carries several inner errors.
 */
public class NAggregateExecutionException extends AggregateExecutionException {

	private static final long serialVersionUID = 1L;

	public NAggregateExecutionException(int code, String message, String externalCallStack, Collection<? extends Throwable> causes) {
		super(message, causes);
	}

}
