/*
 * Typed JNA handle for a native callback, with a shared NULL instance for the empty handle;
 * equality compares the wrapped native pointers.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public final class HNCallback extends PointerType {

    public static final HNCallback NULL = new HNCallback();

    public HNCallback() {
        super();
    }

    public HNCallback(Pointer address) {
        super(address);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            result = true;
        } else if (obj == null) {
            result = getPointer() == null;
        } else if (obj instanceof HNCallback) {
            Pointer that = ((HNCallback) obj).getPointer();
            if (getPointer() == null) {
                result = that == null;
            } else {
                result = getPointer().equals(that);
            }
        } else {
            result = false;
        }
        return result;
    }
}
