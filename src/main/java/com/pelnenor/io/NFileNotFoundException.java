/*
 * Presents a native file-not-found error as a FileNotFoundException; the cause is attached through
 * initCause since that superclass takes none.
 */
package com.pelnenor.io;

import java.io.FileNotFoundException;

/**
 * A native file-not-found error.
 */
public class NFileNotFoundException extends FileNotFoundException {

	private static final long serialVersionUID = 1L;

	public NFileNotFoundException(int code, String message, String param, String externalCallStack, Throwable cause) {
		super(message);
		if (cause != null) {
			initCause(cause);
		}
	}

}
