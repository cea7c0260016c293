package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Read-only collection of strings held by a native owner. Items cross the native boundary as
 * string handles, which are freed once converted.
 */
public abstract class StringReadOnlyCollection extends NSimpleReadOnlyCollection<String> {

	protected StringReadOnlyCollection(NObject owner) {
		super(String.class, owner);
	}

	@Override
	protected final String getInternal(int index) {
		HNStringByReference value = new HNStringByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNString hValue = value.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	@Override
	protected final int getAllInternal(String[] items) {
		int length;
		if (supportsGetAllOut()) {
			PointerByReference value = new PointerByReference();
			IntByReference count = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
			Pointer ptr = value.getValue();
			int len = count.getValue();
			try {
				// The array takes over the buffer and its strings; the finally frees them only if
				// this constructor threw.
				StringArray array = new StringArray(ptr, len, true, true);
				ptr = null;
				len = 0;
				try {
					array.getObjectArray(items, array.length());
					length = array.length();
				} finally {
					array.dispose();
				}
			} finally {
				NTypes.freeStringArray(ptr, len);
			}
		} else {
			// items.length is the capacity; native code reports how many it wrote.
			int capacity = items.length;
			StringArray array = new StringArray(capacity);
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
	protected final String[] getAllOutInternal() {
		PointerByReference value = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), value, count));
		Pointer ptr = value.getValue();
		int len = count.getValue();
		try {
			StringArray array = new StringArray(ptr, len, true, true);
			ptr = null;
			len = 0;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NTypes.freeStringArray(ptr, len);
		}
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new TheItemsToArray();
	}

	protected abstract int getNative(HNObject handle, int index, HNStringByReference value);

	protected abstract int getAllNative(HNObject handle, StringArray items, int count);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	/**
	 * Reads the strings of a collection-changed event; the buffer and its strings stay with the
	 * caller.
	 */
	static final class TheItemsToArray implements NSimpleReadOnlyCollection.ItemsToArray {

		@Override
		public Object[] convert(Pointer values, int count) {
			StringArray array = new StringArray(values, count, false, false);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}

	}

}
