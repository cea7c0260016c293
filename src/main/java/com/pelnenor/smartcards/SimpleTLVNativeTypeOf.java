/*
 * Adapter that lets NTypeMap query SimpleTLV's native type, returning the raw status code
 * unchecked.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class SimpleTLVNativeTypeOf implements NCore.NativeTypeOf {
	@Override
	public int typeOf(HNObjectByReference typePtr) {
		return SimpleTLV.SimpleTlvTypeOf(typePtr);
	}
}
