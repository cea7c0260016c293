package com.pelnenor.lang.event;

import java.util.EventObject;

/**
 * Tells that a native error was suppressed.
 */
public class ErrorSuppressedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ErrorSuppressedEvent(Object source, Throwable error) {
		super(source);
	}

}
