/*
 * Reports the native callback type by delegating to NObject's native type query.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;

final class CallbackNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference pType) {
		return NObject.NObjectCallbackTypeOf(pType);
	}

}
