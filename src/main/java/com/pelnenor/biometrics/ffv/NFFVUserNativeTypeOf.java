/*
 * Type-map hook that forwards to NffvUserTypeOf, so the registry can resolve NFFVUser's native
 * type.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NFFVUserNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference h) {
		return NFFVUser.NffvUserTypeOf(h);
	}
}
