package com.pelnenor.lang;

import com.pelnenor.io.IOErrorCreator;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.net.NetErrorCreator;
import com.pelnenor.util.concurrent.AggregateExecutionException;
import com.pelnenor.util.concurrent.ConcurrentUtilErrorCreator;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Converts between native error objects and Java throwables. A native error carries a result
 * code, a message, a parameter name, an external (system) error code, a call stack and the inner
 * errors that caused it. The code decides the Java type through the error creators of the areas;
 * a code that no creator knows gives a RuntimeException with the native message.
 */
public final class NError {

	/**
	 * Code recorded for a Java throwable that belongs to none of the areas below.
	 */
	private static final int N_E_FAILED = -1;

	// Codes that the error creators turn into exceptions; setLast maps the same exception
	// types back to them.
	private static final int N_E_IO = -14;
	private static final int N_E_END_OF_STREAM = -15;
	private static final int N_E_FILE_NOT_FOUND = -19;
	private static final int N_E_TIMEOUT = -30;
	private static final int N_E_SOCKET = -31;
	private static final int N_E_AGGREGATE = -33;
	private static final int N_E_OPERATION_CANCELED = -34;

	/**
	 * Nothing registers the creators, so the known ones are listed here and asked in order.
	 */
	private static final ErrorCreator[] CREATORS = { new IOErrorCreator(), new NetErrorCreator(), new ConcurrentUtilErrorCreator() };

	/**
	 * The throwable last recorded on this thread by setLast, with the native error object that was
	 * made for it. While that object is still the native last error, getLast returns the original
	 * throwable instead of a converted copy.
	 */
	private static final ThreadLocal<LastError> lastError = new ThreadLocal<LastError>();

	/**
	 * Set while getLast converts an error, so that a failure inside the conversion does not
	 * convert again.
	 */
	private static final ThreadLocal<Boolean> converting = new ThreadLocal<Boolean>();

	static {
		Native.register(NError.class, NCore.NATIVE_LIBRARY);
	}

	private static final class LastError {
		final HNObject hError;
		final int code;
		final Throwable error;

		LastError(HNObject hError, int code, Throwable error) {
			this.hError = hError;
			this.code = code;
			this.error = error;
		}
	}

	private NError() {
	}

	private static native int NErrorGetLast(HNObjectByReference phError);

	private static native int NErrorSetLastN(int code, HNString hMessage, HNString hParam, int externalError, HNString hExternalCallStack);

	private static native int NErrorGetCode(HNObject hError, IntByReference pValue);

	private static native int NErrorGetMessageN(HNObject hError, HNStringByReference phValue);

	private static native int NErrorGetParamN(HNObject hError, HNStringByReference phValue);

	private static native int NErrorGetExternalError(HNObject hError, IntByReference pValue);

	private static native int NErrorGetExternalCallStackN(HNObject hError, HNStringByReference phValue);

	private static native int NErrorGetInnerErrorCount(HNObject hError, IntByReference pValue);

	private static native int NErrorGetInnerError(HNObject hError, int index, HNObjectByReference phValue);

	/**
	 * Converts a native error object. The handle stays owned by the caller.
	 *
	 * @param hError native error, may be NULL.
	 * @return the throwable for the error, or null for a NULL handle.
	 */
	public static Throwable get(HNObject hError) {
		if (HNObject.NULL.equals(hError)) {
			return null;
		}
		IntByReference pCode = new IntByReference();
		int code = NErrorGetCode(hError, pCode) < 0 ? N_E_FAILED : pCode.getValue();
		return convert(code, hError);
	}

	/**
	 * Converts a native error given by its code and, optionally, the error object with its
	 * details. An object whose code differs from code is not taken for the details.
	 *
	 * @param code result code of the error.
	 * @param hError native error, may be NULL; it stays owned by the caller.
	 * @return the throwable for the error.
	 */
	public static Throwable get(int code, HNObject hError) {
		if (!HNObject.NULL.equals(hError)) {
			IntByReference pCode = new IntByReference();
			if (NErrorGetCode(hError, pCode) < 0 || pCode.getValue() != code) {
				hError = null;
			}
		}
		return convert(code, hError);
	}

	/**
	 * Builds the throwable for a failed result from the native last error of this thread.
	 */
	static Throwable getLast(int code) {
		if (converting.get() != null) {
			return create(code, null, null, 0, null, new ArrayList<Throwable>());
		}
		converting.set(Boolean.TRUE);
		try {
			HNObjectByReference phError = new HNObjectByReference();
			HNObject hError = NErrorGetLast(phError) < 0 ? null : phError.getValue();
			try {
				LastError saved = lastError.get();
				if (saved != null && saved.code == code && !HNObject.NULL.equals(hError) && saved.hError.equals(hError)) {
					forget();
					return saved.error;
				}
				return get(code, hError);
			} finally {
				NObject.unref(hError);
			}
		} finally {
			converting.remove();
		}
	}

	/**
	 * Records th as the native last error of this thread. Never throws: when the native error
	 * cannot be recorded, the code is still returned.
	 *
	 * @param th the throwable, not null.
	 * @return the (negative) result code that stands for th.
	 */
	public static int setLast(Throwable th) {
		if (th == null) {
			throw new NullPointerException("th");
		}
		int code = getCode(th);
		try {
			NStringWrapper hMessage = new NStringWrapper(th.toString());
			try {
				NStringWrapper hCallStack = new NStringWrapper(getCallStack(th));
				try {
					if (NErrorSetLastN(code, hMessage.getHandle(), HNString.NULL, 0, hCallStack.getHandle()) >= 0) {
						remember(code, th);
					}
				} finally {
					hCallStack.dispose();
				}
			} finally {
				hMessage.dispose();
			}
		} catch (Throwable ignored) {
			// Callbacks return the code to native code whatever happens here.
		}
		return code;
	}

	private static void remember(int code, Throwable th) {
		forget();
		HNObjectByReference phError = new HNObjectByReference();
		if (NErrorGetLast(phError) >= 0 && !HNObject.NULL.equals(phError.getValue())) {
			lastError.set(new LastError(phError.getValue(), code, th));
		}
	}

	private static void forget() {
		LastError saved = lastError.get();
		if (saved != null) {
			lastError.remove();
			NObject.unref(saved.hError);
		}
	}

	private static int getCode(Throwable th) {
		if (th instanceof FileNotFoundException) {
			return N_E_FILE_NOT_FOUND;
		}
		if (th instanceof EOFException) {
			return N_E_END_OF_STREAM;
		}
		if (th instanceof SocketException) {
			return N_E_SOCKET;
		}
		if (th instanceof IOException) {
			return N_E_IO;
		}
		if (th instanceof TimeoutException) {
			return N_E_TIMEOUT;
		}
		if (th instanceof CancellationException) {
			return N_E_OPERATION_CANCELED;
		}
		if (th instanceof AggregateExecutionException) {
			return N_E_AGGREGATE;
		}
		return N_E_FAILED;
	}

	private static String getCallStack(Throwable th) {
		StringWriter writer = new StringWriter();
		th.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Reads the details of hError (when not NULL) and its inner errors, then creates the
	 * throwable. A detail that cannot be read stays empty.
	 */
	private static Throwable convert(int code, HNObject hError) {
		String message = null;
		String param = null;
		int externalError = 0;
		String externalCallStack = null;
		List<Throwable> inner = new ArrayList<Throwable>();
		if (!HNObject.NULL.equals(hError)) {
			HNStringByReference phValue = new HNStringByReference();
			message = readString(NErrorGetMessageN(hError, phValue), phValue);
			phValue = new HNStringByReference();
			param = readString(NErrorGetParamN(hError, phValue), phValue);
			phValue = new HNStringByReference();
			externalCallStack = readString(NErrorGetExternalCallStackN(hError, phValue), phValue);
			IntByReference pValue = new IntByReference();
			if (NErrorGetExternalError(hError, pValue) >= 0) {
				externalError = pValue.getValue();
			}
			pValue = new IntByReference();
			int count = NErrorGetInnerErrorCount(hError, pValue) < 0 ? 0 : pValue.getValue();
			for (int i = 0; i < count; i++) {
				HNObjectByReference phInner = new HNObjectByReference();
				if (NErrorGetInnerError(hError, i, phInner) >= 0) {
					HNObject hInner = phInner.getValue();
					try {
						Throwable th = get(hInner);
						if (th != null) {
							inner.add(th);
						}
					} finally {
						NObject.unref(hInner);
					}
				}
			}
		}
		return create(code, message, param, externalError, externalCallStack, inner);
	}

	private static String readString(int result, HNStringByReference phValue) {
		if (result < 0) {
			return null;
		}
		HNString hValue = phValue.getValue();
		try {
			return NTypes.toString(hValue);
		} catch (Throwable th) {
			return null;
		} finally {
			NTypes.free(hValue);
		}
	}

	private static Throwable create(int code, String message, String param, int externalError, String externalCallStack, List<Throwable> inner) {
		for (ErrorCreator creator : CREATORS) {
			Throwable th = creator.create(code, message, param, externalError, externalCallStack, inner);
			if (th != null) {
				return th;
			}
		}
		RuntimeException ex = new RuntimeException(message != null ? message : String.format("Native error %d", code));
		if (!inner.isEmpty()) {
			ex.initCause(inner.get(0));
		}
		return ex;
	}

}
