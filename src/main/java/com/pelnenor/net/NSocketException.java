/*
 * Carries a native socket error as a SocketException holding its message and, when one is given,
 * its cause.
 */
package com.pelnenor.net;

import java.net.SocketException;

/**
 * A native socket error.
 */
public class NSocketException extends SocketException {

	private static final long serialVersionUID = 1L;

	public NSocketException(int code, String message, String externalCallStack, Throwable cause) {
		super(message);
		if (cause != null) {
			initCause(cause);
		}
	}

}
