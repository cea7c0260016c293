/*
 * Native property-changed callback that turns the notification into a PropertyChangeEvent. The
 * Java listener and its target are both packed in the user-context pointer.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.sun.jna.Pointer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangedCallback implements NObject.NObjectPropertyChangedCallback {

	@Override
	public int invoke(HNObject sender, HNString propertyName, Pointer userContext) {
		try {
			@SuppressWarnings("unchecked")
			NTypes.CallbackParam<NObject> param = (NTypes.CallbackParam<NObject>) NTypes.getObjectFromPointer(userContext);
			PropertyChangeListener listener = (PropertyChangeListener) param.getListener();
			// Only the property name is passed on; the old and new values are always null.
			listener.propertyChange(new PropertyChangeEvent(param.getTarget(sender, NObject.class), NTypes.toString(propertyName), null, null));
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}

}
