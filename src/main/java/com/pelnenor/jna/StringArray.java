package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * Strings passed to and from native code as string handles, one pointer per element. With
 * ownsValues set, dispose frees the strings the array holds.
 */
public final class StringArray extends NativeArray<String> {

	private final boolean ownsValues;

	/**
	 * A zeroed buffer of count handles for native code to fill.
	 */
	public StringArray(int count) {
		super(String.class, count, Pointer.SIZE);
		this.ownsValues = true;
	}

	public StringArray(String[] values) {
		this(values != null ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public StringArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(String.class, ptr, count, ownsPtr, Pointer.SIZE);
		this.ownsValues = ownsValues;
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && peer != 0 && count != 0) {
			NTypes.freeStringElements(this, count);
		}
		super.dispose(disposing);
	}

	@Override
	protected void read(String[] values, int count) {
		for (int i = 0; i < count; i++) {
			values[i] = NTypes.toString(new HNString(getPointer((long) i * Pointer.SIZE)));
		}
	}

	@Override
	protected void write(String[] values) {
		long offset = 0;
		for (String value : values) {
			// Each string gets a native copy that this array owns.
			setPointer(offset, NTypes.toNativeString(value).getPointer());
			offset += Pointer.SIZE;
		}
	}

}
