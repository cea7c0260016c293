/*
 * Type-map hook that forwards to the native type-of function, so the registry can obtain the
 * native type of NSQLiteBiometricConnection.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;

final class NSQLiteBiometricConnectionNativeTypeOf implements NCore.NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference h) {
		return NSQLiteBiometricConnection.NSQLiteBiometricConnectionTypeOf(h);
	}
}
