package com.pelnenor.biometrics.standards;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

/**
 * Callback that lets NTypeMap obtain this structure's native type descriptor.
 */
final class ANOFRS$1 implements NCore.NativeTypeOf {
	@Override
	public int typeOf(HNObjectByReference pType) {
		return ANOFRS.ANOfrsTypeOf(pType);
	}
}
