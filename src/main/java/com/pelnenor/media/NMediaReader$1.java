package com.pelnenor.media;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Adapts NMediaReader.NMediaReaderTypeOf to the NCore.NativeTypeOf interface.
 */
final class NMediaReader$1 implements NCore.NativeTypeOf {

	NMediaReader$1() {
	}

	@Override
	public int typeOf(HNObjectByReference pType) {
		return NMediaReader.NMediaReaderTypeOf(pType);
	}
}
