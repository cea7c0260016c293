/*
 * Lets NTypeMap fetch the native parameter-bag type through NParameterBagTypeOf, registered
 * alongside NParameterBagFromHandle.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NParameterBagNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference value) {
		return NParameterBag.NParameterBagTypeOf(value);
	}

}
