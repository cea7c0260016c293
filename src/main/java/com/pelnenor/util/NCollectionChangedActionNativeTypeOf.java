/*
 * Registered by NCollectionChangedAction; forwards the type out-reference to that enum's native
 * call and returns its status code.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NCollectionChangedActionNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference hType) {
		return NCollectionChangedAction.NCollectionChangedActionTypeOf(hType);
	}

}
