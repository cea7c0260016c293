/*
 * Wraps native handles as NParameterBag objects for NTypeMap, registered in NParameterBag's static
 * initializer.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

final class NParameterBagFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NParameterBag(handle, false);
	}

}
