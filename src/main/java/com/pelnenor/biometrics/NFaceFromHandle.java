/*
 * Wraps an existing native face handle in a new NFace without taking ownership of it.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class NFaceFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NFace(handle, false);
	}
}
