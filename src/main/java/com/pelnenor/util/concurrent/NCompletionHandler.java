/*
 * Connects a native asynchronous operation handle to a CompletionHandler. register wraps the
 * handle and adds a completion listener that calls get and passes the value to completed, or
 * passes any thrown error to failed, each time with the attachment. This includes an error thrown
 * by completed itself.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNObject;

final public class NCompletionHandler {

	public static <V, A> void register(HNObject handle, final A attachment, final CompletionHandler<V, ? super A> handler) {
		if (handler == null) {
			throw new NullPointerException("handler");
		}
		final NAsyncOperation<V> operation = NAsyncOperation.fromHandle(handle);
		operation.addCompletedListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				try {
					V result = operation.get();
					handler.completed(result, attachment);
				} catch (Throwable e) {
					handler.failed(e, attachment);
				}
			}
		});
	}

}
