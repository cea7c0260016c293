package com.pelnenor.lang.event;

import java.util.EventObject;

/**
 * Carries one suppressed native error, converted to a Throwable.
 */
public class ErrorSuppressedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Throwable error;

	public ErrorSuppressedEvent(Object source, Throwable error) {
		super(source);
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}

}
