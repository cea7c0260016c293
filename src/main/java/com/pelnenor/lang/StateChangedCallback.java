/*
 * Native callback that delivers a ChangeEvent to a Java ChangeListener. NObject's static
 * initializer maps ChangeListener to this callback.
 */
package com.pelnenor.lang;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNObject;
import com.sun.jna.Pointer;

final class StateChangedCallback implements NObject.NObjectCallback {

	@Override
	public int invoke(HNObject sender, Pointer userContext) {
		try {
			@SuppressWarnings("unchecked")
			NTypes.CallbackParam<NObject> param = (NTypes.CallbackParam<NObject>) NTypes.getObjectFromPointer(userContext);
			ChangeListener listener = (ChangeListener) param.getListener();
			listener.stateChanged(new ChangeEvent(param.getTarget(sender, NObject.class)));
			return 0;
		} catch (Throwable th) {
			// A failure becomes a native error code through NResult rather than escaping to the
			// native caller.
			return NResult.setLastError(th);
		}
	}

}
