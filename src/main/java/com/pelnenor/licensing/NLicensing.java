package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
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
			Native.register(NLicensing.class, NATIVE_LIBRARY);
		} catch (Throwable t) {
			// A load failure makes this class unusable. Later access to the class fails with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(t);
		}
	}

	private NLicensing() {
	}

	private static native int NLicensingModuleOf(HNObjectByReference pModule);

	/**
	 * Returns the native module of this library.
	 *
	 * @return the NModule of the NLicensing library.
	 */
	public static NModule nativeModuleOf() {
		HNObjectByReference pModule = new HNObjectByReference();
		NResult.check(NLicensingModuleOf(pModule));
		HNObject hModule = pModule.getValue();
		try {
			NModule module = NObject.fromHandle(hModule, true, true, NModule.class);
			// Clearing the handle hands ownership to the module wrapper. The finally block then
			// unrefs the handle only if wrapping failed.
			hModule = null;
			return module;
		} finally {
			NObject.unref(hModule);
		}
	}
}
