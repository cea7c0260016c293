/*
 * Leaves element reads to two native hooks that subclasses bind: getNative fetches one item handle
 * by index, and getAllOutNative fills a pointer and a count with all item handles at once.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Read-only counterpart of NAbstractObjectCollection: items are read as object handles.
 */
public abstract class NAbstractObjectReadOnlyCollection<E> extends NSimpleReadOnlyCollection<E> {

	protected NAbstractObjectReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference value);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

}
