package com.pelnenor.event;

import java.util.EventListener;

/**
 * Told when the state of its source changes.
 */
public interface ChangeListener extends EventListener {

	void stateChanged(ChangeEvent event);

}
