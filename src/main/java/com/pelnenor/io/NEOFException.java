/*
 * Presents a native end-of-stream error as an EOFException carrying its message and optional
 * cause.
 */
package com.pelnenor.io;

import java.io.EOFException;

/**
 * A native end-of-stream error.
 */
public class NEOFException extends EOFException {

	private static final long serialVersionUID = 1L;

	public NEOFException(int code, String message, String externalCallStack, Throwable cause) {
		super(message);
		if (cause != null) {
			initCause(cause);
		}
	}

}
