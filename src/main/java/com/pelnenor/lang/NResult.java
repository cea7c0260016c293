package com.pelnenor.lang;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Checks the result codes of native calls. A negative code is a failure: the matching exception
 * is built by NError from the native last error and thrown. Zero and positive codes are success,
 * and some calls return a count that way.
 */
public final class NResult {

	private NResult() {
	}

	/**
	 * Throws the exception of a failed result. A checked exception is thrown wrapped in a
	 * RuntimeException.
	 *
	 * @param result result code of a native call.
	 * @return result, when it is not a failure.
	 */
	public static int check(int result) {
		checkAll(checkUnchecked(result));
		return result;
	}

	/**
	 * Throws the exception of a failed result if it is unchecked (a RuntimeException or an Error).
	 *
	 * @param result result code of a native call.
	 * @return the checked exception of the failure, or null on success.
	 */
	public static Throwable checkUnchecked(int result) {
		if (result >= 0) {
			return null;
		}
		Throwable th = NError.getLast(result);
		if (th instanceof RuntimeException) {
			throw (RuntimeException) th;
		}
		if (th instanceof Error) {
			throw (Error) th;
		}
		return th;
	}

	/**
	 * Throws th if it is an IOException.
	 *
	 * @return th otherwise (null stays null).
	 */
	public static Throwable checkIO(Throwable th) throws IOException {
		if (th instanceof IOException) {
			throw (IOException) th;
		}
		return th;
	}

	/**
	 * Throws th if it is an ExecutionException.
	 *
	 * @return th otherwise (null stays null).
	 */
	public static Throwable checkExecution(Throwable th) throws ExecutionException {
		if (th instanceof ExecutionException) {
			throw (ExecutionException) th;
		}
		return th;
	}

	/**
	 * Throws whatever is left of a failure: unchecked exceptions as they are, checked ones wrapped
	 * in a RuntimeException. Does nothing for null.
	 */
	public static void checkAll(Throwable th) {
		if (th == null) {
			return;
		}
		if (th instanceof RuntimeException) {
			throw (RuntimeException) th;
		}
		if (th instanceof Error) {
			throw (Error) th;
		}
		throw new RuntimeException(th);
	}

	/**
	 * Records th as the native last error, so that it reaches the native caller of a callback.
	 * Never throws.
	 *
	 * @return the (negative) result code to return to native code.
	 */
	public static int setLastError(Throwable th) {
		return NError.setLast(th);
	}

}
