package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Base for collections whose items cross the native boundary as object handles. Subclasses
 * convert between E and a handle and bind the native hooks declared here.
 */
public abstract class NAbstractObjectCollection<E> extends NSimpleCollection<E> {

	protected NAbstractObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	/**
	 * A plain add is the native add that reports an index; the index is not needed here.
	 */
	@Override
	protected final void addPlainInternal(E item) {
		addWithOutIndexInternal(item);
	}

	protected abstract int addNative(HNObject handle, int index, HNObject value);

	protected abstract int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference value);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

	protected abstract int setNative(HNObject handle, int index, HNObject value);

}
