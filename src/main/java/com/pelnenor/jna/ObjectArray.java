package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.sun.jna.Pointer;

/**
 * Java objects passed to and from native code as value handles, one pointer per element. Each
 * written object becomes an NValue whose handle the array references. With ownsValues set, dispose
 * releases those references.
 */
public final class ObjectArray extends NativeArray<Object> {

	private final boolean ownsValues;

	/**
	 * A zeroed buffer of count handles for native code to fill.
	 */
	public ObjectArray(int count) {
		super(Object.class, count, Pointer.SIZE);
		this.ownsValues = true;
	}

	public ObjectArray(Object[] values) {
		this(values != null ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public ObjectArray(Pointer ptr, int count) {
		this(ptr, count, true, true);
	}

	public ObjectArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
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
				// The wrapper takes its own reference, so the array keeps the one it holds. A value
				// is unwrapped and its wrapper dropped; any other object is returned as is.
				NObject object = NObject.fromHandle(handle, false, false, NObject.class);
				if (object instanceof NValue) {
					try {
						values[i] = NObject.toObject(object);
					} finally {
						object.dispose();
					}
				} else {
					values[i] = object;
				}
			}
		}
	}

	@Override
	protected void write(Object[] values) {
		long offset = 0;
		for (Object o : values) {
			NValue value = NValue.fromObject(o);
			if (value == null) {
				setPointer(offset, Pointer.NULL);
			} else {
				try {
					// The array keeps a reference of its own; the temporary wrapper drops its one.
					NObject.ref(value.getHandle());
					setPointer(offset, value.getHandle().getPointer());
				} finally {
					value.dispose();
				}
			}
			offset += Pointer.SIZE;
		}
	}

}
