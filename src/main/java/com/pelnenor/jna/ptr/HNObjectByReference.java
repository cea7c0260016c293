package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNObject;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/**
 * A pointer-sized slot that native code reads or fills with an object handle.
 */
public final class HNObjectByReference extends ByReference {

	public HNObjectByReference() {
		this(HNObject.NULL);
	}

	public HNObjectByReference(HNObject value) {
		super(Pointer.SIZE);
		setValue(value);
	}

	/**
	 * An empty slot gives HNObject.NULL, never null.
	 */
	public HNObject getValue() {
		Pointer p = getPointer().getPointer(0);
		return p == null ? HNObject.NULL : new HNObject(p);
	}

	public void setValue(HNObject value) {
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}

}
