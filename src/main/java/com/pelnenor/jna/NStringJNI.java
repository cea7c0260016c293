package com.pelnenor.jna;

/**
 * JNI access to the UTF-16 chars of Java strings, implemented in the core library that NCore
 * loads with System.load.
 */
final class NStringJNI {

	private NStringJNI() {
	}

	/**
	 * Pins the chars of value and returns their address; release with releaseStringChars.
	 */
	static native long getStringChars(String value);

	static native void releaseStringChars(String value, long chars);

}
