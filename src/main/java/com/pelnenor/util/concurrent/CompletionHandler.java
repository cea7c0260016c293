package com.pelnenor.util.concurrent;

/**
 * Receives the outcome of an asynchronous operation together with the attachment given when it
 * was started.
 *
 * @param <V> The result type.
 * @param <A> The attachment type.
 */
public interface CompletionHandler<V, A> {

	void completed(V result, A attachment);

	void failed(Throwable exc, A attachment);

}
