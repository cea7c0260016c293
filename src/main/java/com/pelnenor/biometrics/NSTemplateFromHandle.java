/*
 * Factory that wraps a given native handle in a new NSTemplate, passing false as the second
 * argument.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class NSTemplateFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NSTemplate(handle, false);
	}
}
