package com.pelnenor.util.event;

import java.util.EventListener;

/**
 * Receives the changes of a native collection.
 */
public interface NCollectionChangeListener extends EventListener {

	void collectionChanged(NCollectionChangeEvent event);

}
