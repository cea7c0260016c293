/*
 * Reports the native type of property-changed callbacks, which NObject maps to
 * PropertyChangeListener.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;

final class PropertyChangedCallbackNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference pType) {
		return NObject.NObjectPropertyChangedCallbackTypeOf(pType);
	}

}
