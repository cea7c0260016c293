package com.pelnenor.biometrics;

import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.NativeLibrary;

/**
 * Holds the NBiometrics native library that other classes register against. It cannot be
 * instantiated.
 */
public final class NBiometrics {

	public static final String DLL_NAME = "NBiometrics";
	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the media native library is loaded before this one.
			NMedia.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable t) {
			// A load failure makes this class unusable. Later access to the class fails with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(t);
		}
	}

	private NBiometrics() {
	}
}
