/*
 * Factory registered for NFFVUser that wraps an existing native handle, passing false for incRef.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

final class NFFVUserFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NFFVUser(handle, false);
	}
}
