/*
 * Adapter that lets NTypeMap query SCardBiometricSubtype's native type, returning the raw status
 * code unchecked.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class SCardBiometricSubtypeNativeTypeOf implements NCore.NativeTypeOf {
	@Override
	public int typeOf(HNObjectByReference typePtr) {
		return SCardBiometricSubtype.SCardBiometricSubtypeTypeOf(typePtr);
	}
}
