/*
 * Registers a type with its NCallback, and construction fails with NullPointerException when the
 * callback is null.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;

class NCallbackTypeReg extends NTypeReg {

	private NCallback callback;

	public NCallbackTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> type, NCallback callback) {
		super(nativeTypeOf, type);
		if (callback == null) {
			throw new NullPointerException("callback");
		}
		this.callback = callback;
	}

	public NCallback getCallback() {
		return this.callback;
	}

}
