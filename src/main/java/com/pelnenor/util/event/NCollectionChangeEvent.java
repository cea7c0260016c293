package com.pelnenor.util.event;

import com.pelnenor.util.NCollectionChangedAction;

import java.util.EventObject;
import java.util.List;

/**
 * Describes one change of a collection: the action, and the new and old items. A list is null when
 * the action carries no items of that kind.
 */
@SuppressWarnings("rawtypes")
public class NCollectionChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final NCollectionChangedAction action;
	private final List newItems;
	private final List oldItems;

	public NCollectionChangeEvent(Object source, NCollectionChangedAction action, int newStartingIndex, List newItems, int oldStartingIndex, List oldItems) {
		super(source);
		this.action = action;
		this.newItems = newItems;
		this.oldItems = oldItems;
	}

	public NCollectionChangedAction getAction() {
		return action;
	}

	public List getNewItems() {
		return newItems;
	}

	public List getOldItems() {
		return oldItems;
	}

}
