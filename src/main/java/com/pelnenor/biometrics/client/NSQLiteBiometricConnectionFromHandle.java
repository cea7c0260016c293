/*
 * Factory registered in the type map that wraps an existing native handle as an
 * NSQLiteBiometricConnection, passing false for incRef.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;

final class NSQLiteBiometricConnectionFromHandle implements NObject.FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NSQLiteBiometricConnection(handle, false);
	}
}
