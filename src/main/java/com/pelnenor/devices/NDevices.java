package com.pelnenor.devices;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * Holds the NDevices native library that other classes register against. It cannot be
 * instantiated.
 */
public final class NDevices {

	public static final String DLL_NAME = "NDevices";
	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the biometrics native library is loaded before this one.
			NBiometrics.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable t) {
			// A load failure makes this class unusable. Later access to the class fails with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(t);
		}
	}

	private NDevices() {
	}
}
