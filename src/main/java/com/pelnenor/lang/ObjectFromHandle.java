/*
 * Creates the base NObject wrapper registered for NObject handles.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;

final class ObjectFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NObject(handle, false);
	}

}
