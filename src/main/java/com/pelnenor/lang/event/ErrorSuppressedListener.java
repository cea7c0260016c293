package com.pelnenor.lang.event;

import java.util.EventListener;

/**
 * Receives the errors that the native library suppresses instead of returning them.
 */
public interface ErrorSuppressedListener extends EventListener {

	void errorSuppressed(ErrorSuppressedEvent event);

}
