package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

/**
 * A native array of object handles, one pointer per element. With ownsHandles set, the array holds
 * one reference per element and releases them on dispose.
 */
public abstract class NObjectArrayBase<E extends NObject> extends NativeArray<E> {

	protected final boolean ownsHandles;

	protected NObjectArrayBase(Class<E> elementClass, int count, boolean ownsHandles) {
		super(elementClass, count, Pointer.SIZE);
		this.ownsHandles = ownsHandles;
	}

	protected NObjectArrayBase(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsHandles) {
		super(elementClass, ptr, count, ownsPtr, Pointer.SIZE);
		this.ownsHandles = ownsHandles;
	}

	@Override
	protected void dispose(boolean disposing) {
		// A released array has no peer and a count of zero, so its handles now belong elsewhere.
		if (ownsHandles && peer != 0 && count != 0) {
			NObject.unrefElements(this, count);
		}
		super.dispose(disposing);
	}

}
