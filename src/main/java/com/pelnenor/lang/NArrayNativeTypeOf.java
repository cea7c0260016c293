package com.pelnenor.lang;

import com.pelnenor.jna.ptr.HNObjectByReference;

/**
 * Adapter that routes the registry's type lookup to the native NArray type.
 */
final class NArrayNativeTypeOf implements NCore.NativeTypeOf {

	/**
	 * Retrieves the native type of the array.
	 * @param phType Receives the handle of the array type.
	 * @return a native error code.
	 */
	@Override
	public int typeOf(HNObjectByReference phType) {
		return NArray.NArrayTypeOf(phType);
	}

}
