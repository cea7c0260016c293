/*
 * Wraps several throwables in one ExecutionException. Each constructor copies one cause, an array
 * or an iterable into a CauseCollection, then links the first entry as the standard cause so
 * ordinary cause chains still see one. getCauses returns that list. Both printStackTrace overrides
 * print this exception's frames, then every cause's full trace with a numbered header.
 */
package com.pelnenor.util.concurrent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AggregateExecutionException extends ExecutionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps causes in the order given; it is never null after construction, since every
	 * constructor assigns it.
	 */
	private CauseCollection causes;

	public AggregateExecutionException() {
		super();
		causes = new CauseCollection();
		initCause();
	}

	public AggregateExecutionException(Iterable<? extends Throwable> causes) {
		super();
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message) {
		super(message);
		causes = new CauseCollection();
		initCause();
	}

	public AggregateExecutionException(String message, Iterable<? extends Throwable> causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message, Throwable cause) {
		super(message);
		causes = new CauseCollection(cause);
		initCause();
	}

	public AggregateExecutionException(String message, Throwable[] causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(Throwable cause) {
		super();
		causes = new CauseCollection(cause);
		initCause();
	}

	public AggregateExecutionException(Throwable[] causes) {
		super();
		this.causes = new CauseCollection(causes);
		initCause();
	}

	/**
	 * Links the first cause through Throwable.initCause so getCause returns it. An empty
	 * collection leaves the cause unset. The constructors call super without a cause, which is
	 * what lets initCause succeed here.
	 */
	private void initCause() {
		if (causes.size() != 0) {
			initCause(causes.get(0));
		}
	}

	public List<Throwable> getCauses() {
		return causes;
	}

	@Override
	public void printStackTrace(PrintStream s) {
		// The single getCause chain of the default printout is not printed; the loop below prints
		// every cause instead.
		s.println(this);
		for (StackTraceElement emt : getStackTrace()) {
			s.println("\tat " + emt);
		}
		// With two causes, the headers read "Caused by[1 of 2]: " and then "Caused by[2 of 2]: ".
		// Each is followed by that cause's own printStackTrace output, including its nested
		// causes.
		for (int i = 0; i < causes.size(); i++) {
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			causes.get(i).printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		s.println(this);
		for (StackTraceElement emt : getStackTrace()) {
			s.println("\tat " + emt);
		}
		for (int i = 0; i < causes.size(); i++) {
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			causes.get(i).printStackTrace(s);
		}
	}
}
