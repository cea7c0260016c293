package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNCallback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/**
 * A pointer-sized slot that native code reads or fills with a callback handle.
 */
public final class HNCallbackByReference extends ByReference {

	public HNCallbackByReference() {
		this(HNCallback.NULL);
	}

	public HNCallbackByReference(HNCallback value) {
		super(Pointer.SIZE);
		setValue(value);
	}

	/**
	 * An empty slot gives HNCallback.NULL, never null.
	 */
	public HNCallback getValue() {
		Pointer p = getPointer().getPointer(0);
		return p == null ? HNCallback.NULL : new HNCallback(p);
	}

	public void setValue(HNCallback value) {
		getPointer().setPointer(0, value == null ? null : value.getPointer());
	}

}
