package com.pelnenor.io;

/**
 * JNI access to the elements of Java byte arrays, implemented in the core library that NCore
 * loads with System.load.
 */
final class NBufferJNI {

	private NBufferJNI() {
	}

	/**
	 * Pins the elements of array and returns their address; release with releaseByteArrayElements.
	 */
	static native long getByteArrayElements(byte[] array);

	static native void releaseByteArrayElements(byte[] array, long elements);

}
