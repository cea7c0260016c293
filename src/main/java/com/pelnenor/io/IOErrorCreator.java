/*
 * Maps native I/O result codes to Java exceptions, using the first inner throwable, if any, as the
 * cause. Code -29 or -14 gives NIOException, -19 to -23 give NFileNotFoundException, and -15 gives
 * NEOFException. Any other code returns null.
 */
package com.pelnenor.io;

import com.pelnenor.lang.ErrorCreator;

import java.util.Collection;

public final class IOErrorCreator extends ErrorCreator {

	@Override
	protected Throwable create(int resultCode, String message, String module, int line, String file, Collection<? extends Throwable> inner) {
		Throwable nativeException;
		if (inner != null && inner.size() != 0) {
			nativeException = inner.iterator().next();
		} else {
			nativeException = null;
		}
		switch (resultCode) {
		case -29:
		case -14:
			return new NIOException(resultCode, message, module, file, nativeException);
		case -19:
		case -20:
		case -21:
		case -22:
		case -23:
			return new NFileNotFoundException(resultCode, message, module, file, nativeException);
		case -15:
			return new NEOFException(resultCode, message, file, nativeException);
		default:
			return null;
		}
	}

}
