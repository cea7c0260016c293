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
 * Read-only collection of NObjects held by a native owner. Items are wrapped through the type map;
 * isCache decides whether a live wrapper for the same handle is reused.
 */
public abstract class NObjectReadOnlyCollection<E extends NObject> extends NAbstractObjectReadOnlyCollection<E> {

	protected NObjectReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected boolean isCache() {
		return true;
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNObject hValue = value.getValue();
		try {
			// The wrapper takes over the returned reference. hValue is cleared so the finally
			// releases it only when wrapping threw.
			E item = NObject.fromHandle(hValue, true, isCache(), cls);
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
				NObjectArray<E> array = new NObjectArray<E>(cls, ptr, len, true, true, isCache());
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
			NObjectArray<E> array = new NObjectArray<E>(cls, capacity, true, isCache());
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
			NObjectArray<E> array = new NObjectArray<E>(cls, ptr, len, true, true, isCache());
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
		return new TheItemsToArray<E>(cls, isCache());
	}

	protected abstract int getAllNative(HNObject handle, NObjectArray<E> items, int count);

	/**
	 * Wraps the items of a collection-changed event. The buffer and its references stay with the
	 * caller; each wrapper takes a reference of its own.
	 */
	static final class TheItemsToArray<E extends NObject> implements NSimpleReadOnlyCollection.ItemsToArray {

		final Class<E> cls;
		final boolean cache;

		TheItemsToArray(Class<E> cls, boolean cache) {
			this.cls = cls;
			this.cache = cache;
		}

		@Override
		public Object[] convert(Pointer values, int count) {
			NObjectArray<E> array = new NObjectArray<E>(cls, values, count, false, false, cache);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}

	}

}
