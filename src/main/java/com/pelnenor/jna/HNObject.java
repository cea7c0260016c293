/*
 * Typed JNA handle for a native object, with a shared NULL instance for the empty handle; equality
 * compares the wrapped native pointers.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public final class HNObject extends PointerType {

    public static final HNObject NULL = new HNObject();

    public HNObject() {
        super();
    }

    public HNObject(Pointer address) {
        super(address);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            result = true;
        } else if (obj == null) {
            result = getPointer() == null;
        } else if (obj instanceof HNObject) {
            Pointer that = ((HNObject) obj).getPointer();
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
