package com.pelnenor.lang.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Told before (changing) and after (changed) a native object changes. The event source is the
 * object.
 */
public interface NChangeListener extends EventListener {

	void changing(EventObject event);

	void changed(EventObject event);

}
