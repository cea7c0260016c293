/*
 * Native owner-changed callback that refreshes the cached owner of the Java object whose weak
 * self-reference was registered as user context.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.sun.jna.Pointer;

import java.lang.ref.WeakReference;

final class OwnerChangedCallback implements NObject.NObjectCallback {

	@Override
	public int invoke(HNObject sender, Pointer userContext) {
		try {
			@SuppressWarnings("unchecked")
			WeakReference<NObject> objRef = (WeakReference<NObject>)NTypes.getObjectFromPointer(userContext);
			NObject obj = objRef.get();
			// An already-collected object needs no update.
			if (obj != null) {
				obj.updateOwner();
			}
			return 0;
		} catch (Throwable th) {
			return NResult.setLastError(th);
		}
	}

}
