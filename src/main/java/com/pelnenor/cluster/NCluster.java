/*
 * Loads the cluster native libraries when the class is initialized and exposes the native module
 * as an NModule; if loading fails, the error surfaces as ExceptionInInitializerError, and later
 * uses of the class throw NoClassDefFoundError.
 */
package com.pelnenor.cluster;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public final class NCluster {

	public static final String DLL_NAME = "NCluster";

	public static final String DLL_NAME_JNI = "NClusterJni";

	public static final NativeLibrary NATIVE_LIBRARY;

	public static final NativeLibrary NATIVE_LIBRARY_JNI;

	static void loadDefault() {
	}

	static {
		try {
			// Reading this field forces NBiometrics to initialize, so its library loads first.
			NBiometrics.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NCluster.class, NATIVE_LIBRARY);
			NATIVE_LIBRARY_JNI = NativeLibrary.getInstance(DLL_NAME_JNI, NTypes.API_OPTIONS);
			// Without an absolute file path to load, fall back to a lookup by name on
			// java.library.path.
			if (NATIVE_LIBRARY_JNI.getFile() == null || !NATIVE_LIBRARY_JNI.getFile().isAbsolute()) {
				System.loadLibrary(DLL_NAME_JNI);
			} else {
				System.load(NATIVE_LIBRARY_JNI.getFile().getAbsolutePath());
			}
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private NCluster() {
	}

	private static native int NClusterModuleOf(HNObjectByReference handle);

	public static NModule nativeModuleOf() {
		HNObjectByReference handleByRef = new HNObjectByReference();
		NResult.check(NClusterModuleOf(handleByRef));
		HNObject handle = handleByRef.getValue();
		try {
			NModule module = NObject.fromHandle(handle, true, true, NModule.class);
			// The module now owns the handle.
			handle = null;
			return module;
		} finally {
			// If fromHandle throws, handle is still set here, so its reference is released.
			NObject.unref(handle);
		}
	}

}
