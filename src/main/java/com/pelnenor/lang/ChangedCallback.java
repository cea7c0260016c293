/*
 * Native callback that passes a change-completed notification to a Java NChangeListener. The
 * listener and the sender's Java target are both recovered from the user-context pointer.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.event.NChangeListener;
import com.sun.jna.Pointer;

import java.util.EventObject;

final class ChangedCallback implements NObject.NObjectCallback {

	@Override
	public int invoke(HNObject sender, Pointer userContext) {
		try {
			@SuppressWarnings("unchecked")
			NTypes.CallbackParam<NObject> param = (NTypes.CallbackParam<NObject>) NTypes.getObjectFromPointer(userContext);
			NChangeListener listener = (NChangeListener) param.getListener();
			listener.changed(new EventObject(param.getTarget(sender, NObject.class)));
			return 0;
		} catch (Throwable th) {
			// A Java failure, including a bad cast, becomes a returned native error code instead
			// of propagating.
			return NResult.setLastError(th);
		}
	}

}
