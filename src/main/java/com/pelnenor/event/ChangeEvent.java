package com.pelnenor.event;

import java.util.EventObject;

/**
 * Tells a ChangeListener that the state of the source changed.
 */
public class ChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ChangeEvent(Object source) {
		super(source);
	}

}
