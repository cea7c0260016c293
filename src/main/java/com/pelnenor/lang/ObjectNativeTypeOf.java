/*
 * Supplies NObject's own native type, registered in NObject's static initializer.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;

final class ObjectNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference pType) {
		return NObject.NObjectTypeOf(pType);
	}

}
