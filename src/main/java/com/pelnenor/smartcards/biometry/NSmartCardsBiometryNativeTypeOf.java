/*
 * Adapter that lets NTypeMap query NSmartCardsBiometry's native type, returning the native status
 * code without checking it.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NSmartCardsBiometryNativeTypeOf implements NCore.NativeTypeOf {
	@Override
	public int typeOf(HNObjectByReference typePtr) {
		return NSmartCardsBiometry.NSmartCardsBiometryTypeOf(typePtr);
	}
}
