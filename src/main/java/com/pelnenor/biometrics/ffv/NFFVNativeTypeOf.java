/*
 * Type-map hook that returns NFFV's native type by forwarding to NffvTypeOf.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NFFVNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference h) {
		return NFFV.NffvTypeOf(h);
	}
}
