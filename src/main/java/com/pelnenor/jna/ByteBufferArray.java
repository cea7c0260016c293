/*
 * Builds a native table of pointers to the bytes of ByteBuffers, one Pointer.SIZE slot per buffer,
 * plus a parallel table in sizes holding each buffer's remaining byte count as a native size
 * value. write fills both tables. Direct buffers are addressed in place, while heap buffers have
 * their backing arrays pinned through NBufferJNI and unpinned in dispose. The array is write-only,
 * and read always throws.
 */
package com.pelnenor.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public final class ByteBufferArray extends NativeArray<ByteBuffer> {

    /**
     * Holds a reference to each non-null buffer for as long as this array exists; null slots stay
     * null.
     */
    private final ByteBuffer[] values;
    private final byte[][] arrays;
    /**
     * Pinned element addresses of heap buffers' backing arrays; 0 for direct or null entries,
     * which is how dispose knows to skip them.
     */
    private final long[] elems;
    private final NMemory sizes;

    private ByteBufferArray(int count) {
        // Each slot is a pointer, so the element size is Pointer.SIZE; sizes gets NativeSize.SIZE
        // bytes per buffer.
        super(ByteBuffer.class, count, Pointer.SIZE);
        values = new ByteBuffer[count];
        arrays = new byte[count][];
        elems = new long[count];
        sizes = new NMemory(NativeSize.SIZE * count);
    }

    public ByteBufferArray(ByteBuffer[] values) {
        this(values != null ? values.length : 0);
        if (values != null) {
            write(values);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        for (int i = 0; i < count; i++) {
            if (elems[i] != 0) {
                com.pelnenor.jna.NBufferJNI.releaseByteArrayElements(arrays[i], elems[i]);
            }
        }

        if (sizes != null) {
            sizes.dispose();
        }
        super.dispose(disposing);
    }

    @Override
    protected void read(ByteBuffer[] values, int count) {
        throw new UnsupportedOperationException();
    }

    public Pointer sizes() {
        return sizes;
    }

    @Override
    protected void write(ByteBuffer[] values) {
        long offset = 0;
        long offsetElems = 0;
        int index = 0;

        for (ByteBuffer val : values) {
            if (val == null) {
                setPointer(offsetElems, Pointer.NULL);
            } else {
                this.values[index] = val;
                if (val.isDirect()) {
                    // share(position) makes the stored pointer start at the buffer's first
                    // remaining byte instead of its start.
                    setPointer(offsetElems, Native.getDirectBufferPointer(val).share(val.position()));
                } else {
                    // Heap buffers stay pinned until dispose releases them
                    arrays[index] = val.array();
                    elems[index] = com.pelnenor.jna.NBufferJNI.getByteArrayElements(arrays[index]);
                    // arrayOffset moves the pointer to the buffer's first byte in the shared
                    // backing array, and position moves it on to the first remaining byte.
                    // With an offset of 16 and position 0 the pointer is elems + 16.
                    long ptr = elems[index] + val.arrayOffset() + val.position();
                    // The raw address is written as a 32-bit int on 32-bit platforms and as a long
                    // otherwise.
                    if (Pointer.SIZE == 4) {
                        setInt(offsetElems, (int) ptr);
                    } else {
                        setLong(offsetElems, ptr);
                    }
                }
            }
            // A null buffer gets a NULL pointer and a size of 0. On a 64-bit platform the third
            // buffer's pointer goes at offset 16 and its size at 2 × NativeSize.SIZE.
            int remaining = val != null ? val.remaining() : 0;
            if (NativeSize.SIZE == 4) {
                sizes.setInt(offset, remaining);
            } else {
                sizes.setLong(offset, remaining);
            }
            offsetElems += Pointer.SIZE;
            offset += NativeSize.SIZE;
            index++;
        }
    }
}
