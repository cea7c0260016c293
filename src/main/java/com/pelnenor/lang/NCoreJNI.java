package com.pelnenor.lang;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * JNI side of NCore, implemented in the core library that NCore loads with System.load. The
 * native side keeps the application context and asset manager for native code.
 */
final class NCoreJNI {

	private NCoreJNI() {
	}

	static native Context getContext();

	static native void setContext(Context context, AssetManager assetManager);

}
