/*
 * Holds native object handles as a table of pointers. read turns each non-null pointer into an
 * NObject of elementClass via NObject.fromHandle, and write stores the handles of the given
 * objects, taking a reference on each one.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

public final class NObjectArray<E extends NObject> extends NObjectArrayBase<E> {

	private final boolean cache;

	public NObjectArray(Class<E> elementClass, int count) {
		this(elementClass, count, true, false);
	}

	public NObjectArray(Class<E> elementClass, int count, boolean owner, boolean cache) {
		super(elementClass, count, owner);
		this.cache = cache;
	}

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count) {
		this(elementClass, ptr, count, true, true, false);
	}

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean owner, boolean cache) {
		super(elementClass, ptr, count, ownsPtr, owner);
		this.cache = cache;
	}

	public NObjectArray(Class<E> elementClass, E[] values) {
		this(elementClass, values != null ? values.length : 0, true, false);
		if (values != null) {
			write(values);
		}
	}

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			HNObject handle = new HNObject(getPointer(i * Pointer.SIZE));
			if (HNObject.NULL.equals(handle)) {
				values[i] = null;
			} else {
				// The reference taken here passes to the new wrapper. If fromHandle throws, obj
				// stays null and the finally block drops that reference again, keeping the count
				// balanced.
				if (ownsHandles) {
					NObject.ref(handle);
				}
				NObject obj = null;
				try {
					obj = NObject.fromHandle(handle, ownsHandles, cache, elementClass);
					@SuppressWarnings("unchecked")
					E e = (E) obj;
					values[i] = e;
				} finally {
					if (ownsHandles && obj == null) {
						NObject.unref(handle);
					}
				}
			}
		}
	}

	@Override
	protected void write(E[] values) {
		long offset = 0;

		for (E e : values) {
			if (e == null) {
				setPointer(offset, Pointer.NULL);
			} else {
				// The stored handle gets its own reference, separate from the one e holds.
				NObject.ref(e.getHandle());
				setPointer(offset, e.getHandle().getPointer());
			}

			offset += Pointer.SIZE;
		}
	}
}
