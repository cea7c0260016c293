package com.pelnenor.images;

import com.pelnenor.jna.ptr.HNObjectByReference;

/**
 * Provides NImage's native type lookup to the type map.
 */
final class NImage$1 implements com.pelnenor.lang.NCore.NativeTypeOf {
	@Override
	public int typeOf(HNObjectByReference value) {
		return NImage.NImageTypeOf(value);
	}
}
