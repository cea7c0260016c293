/*
 * Maps native error codes to this package's exceptions. Code -33 builds an
 * NAggregateExecutionException from all inner errors. Codes -30 and -34 build an NTimeoutException
 * or NCancellationException from the first inner error only. Any other code returns null.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.lang.ErrorCreator;

import java.util.ArrayList;
import java.util.Collection;

public class ConcurrentUtilErrorCreator extends ErrorCreator {

	@Override
	protected Throwable create(int code, String message, String type, int os, String osDetails,
			Collection<? extends Throwable> inner) {
		// A null or empty inner collection gives null. Otherwise only the iterator's first element
		// is kept.
		Throwable innerException = ((inner == null) || (inner.size() == 0)) ? null : inner.iterator().next();
		Throwable exception = null;
		switch (code) {
		case -33:
			// A null inner collection becomes an empty list, so the aggregate always receives a
			// collection.
			exception = new NAggregateExecutionException(code, message, osDetails, inner == null ? new ArrayList<Throwable>(): inner);
			break;
		case -30:
			exception = new NTimeoutException(code, message, osDetails, innerException);
			break;
		case -34:
			exception = new NCancellationException(code, message, osDetails, innerException);
			break;
		default:
			break;
		}
		return exception;
	}

}
