package com.pelnenor.jna.ptr;

import com.sun.jna.ptr.ByReference;

/**
 * A native boolean out-parameter, held as a 4-byte int: zero is false, anything else true.
 */
public final class BooleanByReference extends ByReference {

	public BooleanByReference() {
		this(false);
	}

	public BooleanByReference(boolean value) {
		super(4);
		setValue(value);
	}

	public boolean getValue() {
		return getPointer().getInt(0) != 0;
	}

	public void setValue(boolean value) {
		getPointer().setInt(0, value ? 1 : 0);
	}

}
