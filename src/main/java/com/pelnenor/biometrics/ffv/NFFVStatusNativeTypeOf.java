/*
 * Type-map hook supplying NFFVStatus's native type; it is registered through NTypeMap.addEnum in
 * that enum's static block.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NFFVStatusNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference h) {
		return NFFVStatus.NffvStatusTypeOf(h);
	}
}
