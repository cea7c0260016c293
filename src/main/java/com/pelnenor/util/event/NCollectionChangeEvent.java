package com.pelnenor.util.event;

import com.pelnenor.util.NCollectionChangedAction;

import java.util.EventObject;
import java.util.List;

/**
 * Describes one change of a collection: the action, and the new and old items with the index each
 * run starts at. A list is null when the action carries no items of that kind.
 */
@SuppressWarnings("rawtypes")
public class NCollectionChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final NCollectionChangedAction action;
	private final int newStartingIndex;
	private final List newItems;
	private final int oldStartingIndex;
	private final List oldItems;

	public NCollectionChangeEvent(Object source, NCollectionChangedAction action, int newStartingIndex, List newItems, int oldStartingIndex, List oldItems) {
		super(source);
		this.action = action;
		this.newStartingIndex = newStartingIndex;
		this.newItems = newItems;
		this.oldStartingIndex = oldStartingIndex;
		this.oldItems = oldItems;
	}

	public NCollectionChangedAction getAction() {
		return action;
	}

	public List getNewItems() {
		return newItems;
	}

	public int getNewStartingIndex() {
		return newStartingIndex;
	}

	public List getOldItems() {
		return oldItems;
	}

	public int getOldStartingIndex() {
		return oldStartingIndex;
	}

}
