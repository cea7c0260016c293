/*
 * Base for typed arrays kept in native memory: count elements of elementSize bytes each, either
 * allocated here or wrapped from an existing pointer. Subclasses supply read and write to convert
 * between Java objects and the raw bytes. getObjectArray and setObjectArray check counts and then
 * delegate to them, while release and detach hand the memory over to the caller.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;

public abstract class NativeArray<E> extends NMemory {

    protected int count;
    protected final int elementSize;
    protected final Class<E> elementClass;

    public NativeArray(Class<E> elementClass, int count, int elementSize) {
        super(size(count, elementSize));
        if (elementClass == null) {
            throw new NullPointerException("elementClass");
        }
        this.elementClass = elementClass;
        this.count = count;
        this.elementSize = elementSize;
    }

    public NativeArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, int elementSize) {
        super(ptr, size(count, elementSize), ownsPtr);
        if (elementClass == null) {
            throw new NullPointerException("elementClass");
        }
        this.elementClass = elementClass;
        this.count = count;
        this.elementSize = elementSize;
    }

    /**
     * Computes the byte size as a long so the product cannot overflow int: 300,000,000 elements of
     * 8 bytes need 2,400,000,000 bytes, above the int maximum.
     */
    private static long size(int count, int elementSize) {
        if (count < 0) {
            throw new IllegalArgumentException("count is less than zero");
        }
        if (elementSize < 1) {
            throw new IllegalArgumentException("elementSize is less than one");
        }
        return (long) count * (long) elementSize;
    }

    public void detach(PointerByReference rValues, IntByReference rCount) {
        if (rValues == null) {
            throw new NullPointerException("rValues");
        }
        if (rCount == null) {
            throw new NullPointerException("rCount");
        }

        // The count is read before release, because release resets it to 0.
        rCount.setValue(count);
        rValues.setValue(release());
    }

    public final void getObjectArray(E[] values, int count) {
        if (values == null) {
            throw new NullPointerException("array");
        }
        if (this.count < count) {
            throw new IllegalArgumentException("count is greater than instance count");
        }
        if (values.length < count) {
            throw new IllegalArgumentException("array.length is less than count");
        }

        read(values, count);
    }

    public final E[] getObjectArray() {
        return getObjectArray(count);
    }

    @SuppressWarnings("unchecked")
    public E[] getObjectArray(int count) {
        // The result has exactly count entries, so a smaller count reads only the first elements.
        if (this.count < count) {
            throw new IllegalArgumentException("count is greater than instance count");
        }
        E[] values = (E[]) Array.newInstance(elementClass, count);
        read(values, count);
        return values;
    }

    public final int length() {
        return count;
    }

    protected abstract void read(E[] values, int count);

    public Pointer release() {
        // A wrapped pointer the array does not own can't be handed over, but an array with no
        // memory (peer 0) can still be released.
        if (!ownsPtr && peer != 0) {
            throw new UnsupportedOperationException("NativeArray does not own ptr");
        }
        Pointer tempPeer = new Pointer(peer);
        // Afterwards the instance has no memory and a length of 0, and the returned pointer
        // belongs to the caller.
        peer = 0;
        ownsPtr = false;
        count = 0;
        size = 0;
        return tempPeer;
    }

    public final int setObjectArray(E[] values) {
        int count = 0;

        if (values == null) {
            count = 0;
        } else {
            count = values.length;
        }

        // Nothing is written when there is no memory or no values. A shorter values array writes
        // only its own length, and the return value is the values length either way.
        if (peer != 0 && count != 0) {
            if (count > this.count) {
                throw new IllegalArgumentException("array length is greater than instance count");
            }
            write(values);
        }

        return count;
    }

    protected abstract void write(E[] values);
}
