package com.pelnenor.view;

import android.util.Log;

/**
 * Loads the native GUI library, which implements the JNI drawing of the views
 * (NViewBase.drawImage). A missing library does not stop the views from being created and laid
 * out: it is logged, and only drawing an image then fails, with UnsatisfiedLinkError.
 */
public final class NGui {

	public static final String DLL_NAME = "NGui";

	private static final String TAG = "NGui";

	private static boolean initialized;

	private NGui() {
	}

	/**
	 * Loads the library once; later calls do nothing.
	 */
	public static synchronized void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		try {
			System.loadLibrary(DLL_NAME);
		} catch (Throwable th) {
			Log.w(TAG, "The " + DLL_NAME + " native library is not available; images cannot be drawn.", th);
		}
	}

}
