/*
 * Maps a string collection onto native calls that exchange string handles. Each write wraps the
 * item in an NStringWrapper, passes its handle with the owner's handle to a native hook, checks
 * the result with NResult.check and disposes the wrapper in a finally. Single reads convert the
 * returned handle with NTypes.toString and free it. Bulk reads either take over a buffer from
 * native code or fill a StringArray sized by the caller, depending on supportsGetAllOut. All eight
 * native hooks are declared here and take the owner's handle first.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Collection of strings held by a native owner. Strings go to native code through a temporary
 * NStringWrapper and come back as string handles, which are freed once converted.
 */
public abstract class StringCollection extends NSimpleCollection<String> {

	protected StringCollection(NObject owner) {
		super(String.class, owner);
	}

	@Override
	protected final void addInternal(int index, String item) {
		// The wrapper is created before the try, so a constructor failure leaves nothing to
		// dispose; once created it is disposed whether the native call succeeds or fails.
		NStringWrapper value = new NStringWrapper(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, value.getHandle()));
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final void addPlainInternal(String item) {
		// The plain add uses the addNative overload without an index, so no position is passed in
		// or reported back.
		NStringWrapper value = new NStringWrapper(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), value.getHandle()));
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final int addWithOutIndexInternal(String item) {
		NStringWrapper value = new NStringWrapper(item);
		try {
			// index is read only after NResult.check passes; a failed call throws before any
			// position is returned.
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), value.getHandle(), index));
			return index.getValue();
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(String item) {
		NStringWrapper value = new NStringWrapper(item);
		try {
			IntByReference index = new IntByReference();
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), value.getHandle(), index));
			return index.getValue();
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final void setInternal(int index, String item) {
		NStringWrapper value = new NStringWrapper(item);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, value.getHandle()));
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final String getInternal(int index) {
		HNStringByReference value = new HNStringByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		HNString hValue = value.getValue();
		try {
			// The finally frees the handle even when conversion throws, so each successful
			// getNative call is matched by one free.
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
					// The copy count comes from the native count in array.length(), not from
					// items.length.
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
				// NResult.check passes through the number of strings written; with a capacity of 8
				// and 5 strings written, length is 5 and 5 entries are copied into items.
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
			// As in getAllInternal, clearing ptr and len after construction leaves freeStringArray
			// to free only a buffer the StringArray constructor failed to take over.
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
		// Change events reuse the read-only collection's converter, which reads the strings
		// without taking over the buffer.
		return new StringReadOnlyCollection.TheItemsToArray();
	}

	/**
	 * Each native hook returns a result code that the methods above pass to NResult.check.
	 */
	protected abstract int addNative(HNObject handle, int index, HNString value);

	protected abstract int addNative(HNObject handle, HNString value);

	protected abstract int addWithOutIndexNative(HNObject handle, HNString value, IntByReference index);

	protected abstract int getNative(HNObject handle, int index, HNStringByReference value);

	protected abstract int getAllNative(HNObject handle, StringArray items, int count);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNString value, IntByReference index);

	protected abstract int setNative(HNObject handle, int index, HNString value);

}
