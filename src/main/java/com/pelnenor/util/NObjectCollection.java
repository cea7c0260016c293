package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Collection of NObjects held by a native owner. Items go to native code as their handles and come
 * back wrapped through the type map, reusing a live wrapper for the same handle.
 */
public abstract class NObjectCollection<E extends NObject> extends NAbstractObjectCollection<E> {

	protected NObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	@Override
	protected final void addInternal(int index, E item) {
		NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(item)));
	}

	@Override
	protected final int addWithOutIndexInternal(E item) {
		IntByReference index = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(item), index));
		return index.getValue();
	}

	@Override
	protected final int removeWithOutIndexInternal(E item) {
		IntByReference index = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(item), index));
		return index.getValue();
	}

	@Override
	protected final void setInternal(int index, E item) {
		NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(item)));
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNObject hValue = value.getValue();
		try {
			// The wrapper takes over the returned reference. hValue is cleared so the finally
			// releases it only when wrapping threw.
			E item = NObject.fromHandle(hValue, true, true, cls);
			hValue = null;
			return item;
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	protected final int getAllInternal(E[] items) {
		int length;
		if (supportsGetAllOut()) {
			PointerByReference value = new PointerByReference();
			IntByReference count = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
			Pointer ptr = value.getValue();
			int len = count.getValue();
			try {
				// The array takes over the native buffer and its references; the finally releases
				// them only if this constructor threw.
				NObjectArray<E> array = new NObjectArray<E>(cls, ptr, len, true, true, true);
				ptr = null;
				len = 0;
				try {
					array.getObjectArray(items, array.length());
					length = array.length();
				} finally {
					array.dispose();
				}
			} finally {
				NObject.unrefArray(ptr, len);
			}
		} else {
			// items.length is the capacity; native code reports how many it wrote.
			int capacity = items.length;
			NObjectArray<E> array = new NObjectArray<E>(cls, capacity, true, true);
			try {
				length = NResult.check(getAllNative(NObject.toHandle(owner), array, capacity));
				array.getObjectArray(items, length);
			} finally {
				array.dispose();
			}
		}
		return length;
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference value = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
		Pointer ptr = value.getValue();
		int len = count.getValue();
		try {
			NObjectArray<E> array = new NObjectArray<E>(cls, ptr, len, true, true, true);
			ptr = null;
			len = 0;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unrefArray(ptr, len);
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NObjectReadOnlyCollection.TheItemsToArray<E>(cls, true);
	}

	protected abstract int getAllNative(HNObject handle, NObjectArray<E> items, int count);

}
