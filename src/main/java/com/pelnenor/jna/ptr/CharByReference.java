/*
 * Allocates one wchar_t-sized slot and reads or writes it as a Java char through JNA's
 * wide-character access.
 */
package com.pelnenor.jna.ptr;

import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * A native wide character (wchar_t) out-parameter.
 */
public final class CharByReference extends ByReference {

	public CharByReference() {
		this((char) 0);
	}

	public CharByReference(char value) {
		// Native.WCHAR_SIZE depends on the platform, 2 or 4 bytes.
		super(Native.WCHAR_SIZE);
		setValue(value);
	}

	public char getValue() {
		return getPointer().getChar(0);
	}

	public void setValue(char value) {
		getPointer().setChar(0, value);
	}

}
