/*
 * Holds one size_t-wide slot, using int access when NativeSize.SIZE is 4 and long access
 * otherwise, for both reading and writing.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.NativeSize;
import com.sun.jna.ptr.ByReference;

/**
 * A size_t out-parameter; its width follows NativeSize.SIZE.
 */
public final class NativeSizeByReference extends ByReference {

	public NativeSizeByReference() {
		this(new NativeSize());
	}

	public NativeSizeByReference(NativeSize value) {
		super(NativeSize.SIZE);
		setValue(value);
	}

	public NativeSize getValue() {
		// A 4-byte slot is sign-extended, so 0xFFFFFFFF reads back as -1.
		return new NativeSize(NativeSize.SIZE == 4 ? getPointer().getInt(0) : getPointer().getLong(0));
	}

	public void setValue(NativeSize value) {
		if (NativeSize.SIZE == 4) {
			// intValue keeps only the low 32 bits of the value.
			getPointer().setInt(0, value.intValue());
		} else {
			getPointer().setLong(0, value.longValue());
		}
	}

}
