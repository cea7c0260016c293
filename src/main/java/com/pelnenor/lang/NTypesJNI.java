package com.pelnenor.lang;

/**
 * JNI global references that let native code hold Java objects, implemented in the core library
 * that NCore loads with System.load. A reference is passed around as its address.
 */
final class NTypesJNI {

	private NTypesJNI() {
	}

	static native long newGlobalRef(Object object);

	static native void deleteGlobalRef(long globalRef);

	/**
	 * Returns the object behind a global reference.
	 */
	static native Object newLocalRef(long globalRef);

}
