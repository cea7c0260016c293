/*
 * Wraps a native handle in a new NArray, passing false.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;

final class NArrayFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NArray(handle, false);
	}

}
