/*
 * Read-only counterpart of the array collection: it exposes arrays stored in a native collection
 * owned by another object as Java arrays. Bulk reads take the allocated-out path when
 * supportsGetAllOut is true. Otherwise they fill a buffer sized by the caller through the
 * subclass's getAllNative. Single reads wrap the returned handle as an NArray and convert it.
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

public abstract class ArrayReadOnlyCollection extends NAbstractObjectReadOnlyCollection<Object> {

	protected ArrayReadOnlyCollection(NObject owner) {
		super(Object.class, owner);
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
				// Once this wrapper owns the handles, ptr and len are cleared, so the outer
				// finally's unrefArray releases them only if construction failed.
				ArrayArray array = new ArrayArray(ptr, len, true, true);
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
			int capacity = items.length;
			ArrayArray array = new ArrayArray(capacity);
			try {
				// NResult.check returns the stored count, which bounds the copy; e.g. capacity 4
				// with 2 stored arrays copies 2.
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

	/**
	 * Fills the caller's ArrayArray up to capacity and returns the count written or an error code.
	 */
	protected abstract int getAllNative(HNObject nObject, ArrayArray array, int capacity);

}
