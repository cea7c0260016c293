/*
 * Presents a native I/O error as an IOException, handing message and cause straight to its
 * constructor.
 */
package com.pelnenor.io;

import java.io.IOException;

/**
 * A native I/O error.
 */
public class NIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public NIOException(int code, String message, String param, String externalCallStack, Throwable cause) {
		super(message, cause);
	}

}
