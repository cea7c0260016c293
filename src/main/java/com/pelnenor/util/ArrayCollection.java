/*
 * Stores Java arrays in a native collection owned by another object, converting each item to a
 * temporary NArray on the way in and back to a Java array on the way out. Every write wraps the
 * item, passes its handle to the matching native hook, and disposes the wrapper in a finally block
 * whether or not the call succeeds. Reads either ask the native side for an allocated handle array
 * or fill a buffer sized by the caller, depending on supportsGetAllOut.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class ArrayCollection extends NAbstractObjectCollection<Object> {

	protected ArrayCollection(NObject owner) {
		super(Object.class, owner);
	}

	@Override
	protected final void addInternal(int index, Object item) {
		NArray value = NArray.fromArray(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
		} finally {
			// Dispose only when fromArray produced a wrapper.
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	protected boolean supportsEquality() {
		return false;
	}

	@Override
	protected final int addWithOutIndexInternal(Object item) {
		NArray value = NArray.fromArray(item);
		try {
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(value), index));
			// The native call reports where it placed the item, and that becomes the returned
			// index.
			return index.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	protected final int getAllInternal(Object[] items) {
		int length;
		// Out path: the native side allocates the handle array and reports its count, and the copy
		// below writes that many entries into items.
		if (supportsGetAllOut()) {
			PointerByReference value = new PointerByReference();
			IntByReference count = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
			Pointer ptr = value.getValue();
			int len = count.getValue();
			try {
				ArrayArray array = new ArrayArray(ptr, len, true, true);
				// The ArrayArray now holds the handles, so clearing ptr and len stops the outer
				// finally from releasing them a second time; if the constructor throws, they are
				// still released there.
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
			// Buffer path: the native side fills at most items.length slots and returns how many
			// it wrote, e.g. a 4-slot buffer with 3 stored arrays copies 3 and returns 3.
			int capacity = items.length;
			ArrayArray array = new ArrayArray(capacity);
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
	protected final Object[] getAllOutInternal() {
		PointerByReference value = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
		Pointer ptr = value.getValue();
		int len = count.getValue();
		Object[] result;
		try {
			ArrayArray array = new ArrayArray(ptr, len, true, true);
			ptr = null;
			len = 0;
			try {
				result = array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unrefArray(ptr, len);
		}
		return result;
	}

	@Override
	protected final Object getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNObject hValue = value.getValue();
		try {
			// The wrapper takes the returned handle, and clearing hValue keeps the outer finally
			// from releasing it again; the wrapper itself is disposed after its contents are
			// copied into a Java array.
			NArray array = NObject.fromHandle(hValue, true, false, NArray.class);
			hValue = null;
			try {
				return NArray.toArray(array);
			} finally {
				if (array != null) {
					array.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new ArrayReadOnlyCollection$TheItemsToArray();
	}

	@Override
	protected final int removeWithOutIndexInternal(Object item) {
		NArray array = NArray.fromArray(item);
		try {
			IntByReference index = new IntByReference();
			// The native side removes by value and reports the index it removed from.
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(array), index));
			return index.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final void setInternal(int index, Object item) {
		NArray value = NArray.fromArray(item);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * Subclass hook that fills a caller-allocated ArrayArray up to the given capacity and returns
	 * the stored count or an error code for NResult.check.
	 */
	protected abstract int getAllNative(HNObject nObject, ArrayArray array, int capacity);

}
