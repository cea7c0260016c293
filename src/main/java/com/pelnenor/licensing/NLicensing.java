package com.pelnenor.licensing;

import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * Holds the NLicensing native library that other classes register against. It cannot be
 * instantiated.
 */
public final class NLicensing {

	public static final String DLL_NAME = "NLicensing";
	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable t) {
			// A load failure makes this class unusable. Later access to the class fails with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(t);
		}
	}

	private NLicensing() {
	}
}
