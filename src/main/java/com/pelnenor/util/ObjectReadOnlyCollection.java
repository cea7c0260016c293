package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NValue;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Read-only collection of Java objects held by a native owner as values. Each value handle is
 * wrapped as an NValue, converted with NValue.toObject and released again.
 */
public abstract class ObjectReadOnlyCollection extends NAbstractObjectReadOnlyCollection<Object> {

	protected ObjectReadOnlyCollection(NObject owner) {
		super(Object.class, owner);
	}

	@Override
	protected final Object getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNObject hValue = value.getValue();
		try {
			// The wrapper takes over the returned reference and releases it after the
			// conversion.
			NValue item = NObject.fromHandle(hValue, NValue.class);
			hValue = null;
			try {
				return NValue.toObject(item);
			} finally {
				if (item != null) {
					item.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	protected final int getAllInternal(Object[] items) {
		int length;
		if (supportsGetAllOut()) {
			PointerByReference value = new PointerByReference();
			IntByReference count = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
			Pointer ptr = value.getValue();
			int len = count.getValue();
			try {
				// The array takes over the buffer and its references; the finally releases them
				// only if this constructor threw.
				ObjectArray array = new ObjectArray(ptr, len, true, true);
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
			ObjectArray array = new ObjectArray(capacity);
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
		try {
			ObjectArray array = new ObjectArray(ptr, len, true, true);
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
		return new TheItemsToArray();
	}

	protected abstract int getAllNative(HNObject handle, ObjectArray items, int count);

	/**
	 * Converts the values of a collection-changed event; the buffer and its references stay with
	 * the caller.
	 */
	static final class TheItemsToArray implements NSimpleReadOnlyCollection.ItemsToArray {

		@Override
		public Object[] convert(Pointer values, int count) {
			ObjectArray array = new ObjectArray(values, count, false, false);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}

	}

}
