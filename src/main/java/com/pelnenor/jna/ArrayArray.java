package com.pelnenor.jna;

import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

/**
 * Java arrays passed to and from native code as NArray handles, one pointer per element. With
 * ownsValues set, the array holds one reference per element and releases them on dispose.
 */
public final class ArrayArray extends NativeArray<Object> {

	private final boolean ownsValues;

	/**
	 * A zeroed buffer of count handles for native code to fill.
	 */
	public ArrayArray(int count) {
		super(Object.class, count, Pointer.SIZE);
		this.ownsValues = true;
	}

	public ArrayArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(Object.class, ptr, count, ownsPtr, Pointer.SIZE);
		this.ownsValues = ownsValues;
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && peer != 0 && count != 0) {
			NObject.unrefElements(this, count);
		}
		super.dispose(disposing);
	}

	@Override
	protected void read(Object[] values, int count) {
		for (int i = 0; i < count; i++) {
			HNObject handle = new HNObject(getPointer((long) i * Pointer.SIZE));
			if (HNObject.NULL.equals(handle)) {
				values[i] = null;
			} else {
				// The wrapper takes its own reference and drops it again once the Java array is
				// built.
				NArray array = NObject.fromHandle(handle, false, false, NArray.class);
				try {
					values[i] = NArray.toArray(array);
				} finally {
					array.dispose();
				}
			}
		}
	}

	@Override
	protected void write(Object[] values) {
		long offset = 0;
		for (Object value : values) {
			NArray array = NArray.fromArray(value);
			if (array == null) {
				setPointer(offset, Pointer.NULL);
			} else {
				try {
					NObject.ref(array.getHandle());
					setPointer(offset, array.getHandle().getPointer());
				} finally {
					array.dispose();
				}
			}
			offset += Pointer.SIZE;
		}
	}

}
