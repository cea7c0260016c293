package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNString;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/**
 * A pointer-sized slot that native code reads or fills with a string handle.
 */
public final class HNStringByReference extends ByReference {

	public HNStringByReference() {
		this(HNString.NULL);
	}

	public HNStringByReference(HNString value) {
		super(Pointer.SIZE);
		setValue(value);
	}

	/**
	 * An empty slot gives HNString.NULL, never null.
	 */
	public HNString getValue() {
		Pointer p = getPointer().getPointer(0);
		return p == null ? HNString.NULL : new HNString(p);
	}

	public void setValue(HNString value) {
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}

}
