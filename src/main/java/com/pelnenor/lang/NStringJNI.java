package com.pelnenor.lang;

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

	/**
	 * Copies length UTF-16 chars from the address chars into a new array.
	 */
	static native char[] newCharArray(long chars, int length);

	/**
	 * Makes a string of length UTF-16 chars from the address chars.
	 */
	static native String newString(long chars, int length);

}
