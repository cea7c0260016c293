/*
 * Wraps a native in-memory stream, adding capacity control, access to the backing buffer, a raw
 * position pointer and a copy into another stream to the NStream operations. Each public
 * constructor calls a static create overload that makes the native object and returns its handle.
 * The NStream superclass then takes ownership of that handle. Byte arrays and ByteBuffers are
 * first wrapped in a temporary NBuffer, which is disposed once the native stream exists. Native
 * calls return int status codes, which NResult turns into exceptions.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Final wrapper over a native memory stream. Every public constructor passes true for
 * takeOwnership, so the new object owns its handle; only the type-map factory creates wrappers with
 * false.
 */
public final class NMemoryStream extends NStream {

    public NMemoryStream() {
        super(create(), true);
    }

    public NMemoryStream(long capacity) {
        super(create(capacity), true);
    }

    public NMemoryStream(NBuffer buffer) {
        // A bare NBuffer opens read-only with bufferDisposable false, the same as
        // NMemoryStream(buffer, false).
        super(create(buffer, NFileAccess.READ, false), true);
    }

    public NMemoryStream(NBuffer buffer, boolean writable) {
        super(create(buffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false), true);
    }

    public NMemoryStream(ByteBuffer buffer) {
        // Unlike the NBuffer constructor, a ByteBuffer or byte array without a flag opens
        // READ_WRITE.
        super(create(buffer, true), true);
    }

    public NMemoryStream(ByteBuffer buffer, boolean writable) {
        super(create(buffer, writable), true);
    }

    public NMemoryStream(byte[] buffer) {
        super(create(buffer, true), true);
    }

    public NMemoryStream(byte[] buffer, boolean writable) {
        super(create(buffer, writable), true);
    }

    public NMemoryStream(NBuffer buffer, NFileAccess access, boolean bufferDisposable) {
        super(create(buffer, access, bufferDisposable), true);
    }

    private NMemoryStream(HNObject handle, boolean takeOwnership) {
        super(handle, takeOwnership);
    }

    static {
        // Binds this class's native methods to NCore.NATIVE_LIBRARY. It sits in the static
        // initializer so the binding exists before any constructor or static method calls a
        // native.
        Native.register(NMemoryStream.class, NCore.NATIVE_LIBRARY);
        // The type-map entry pairs this class with NMemoryStreamTypeOf. Its factory wraps handles
        // returned from native code without taking ownership of them.
        NTypeMap.add(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference type) {
                return NMemoryStreamTypeOf(type);
            }
        }, NMemoryStream.class, new FromHandle() {
            @Override
            public NMemoryStream fromHandle(HNObject handle) {
                return new NMemoryStream(handle, false);
            }
        });
    }

    private static HNObject create() {
        HNObjectByReference handle = new HNObjectByReference();
        // If check throws, no handle is read from the reference and nothing is returned.
        NResult.check(NMemoryStreamCreate(handle));
        return handle.getValue();
    }

    private static HNObject create(long capacity) {
        // Negative sizes are rejected in Java: create(-1) throws IllegalArgumentException before
        // NativeSize or the native call sees the value.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity is less than zero");
        }
        HNObjectByReference handle = new HNObjectByReference();
        NResult.check(NMemoryStreamCreateWithCapacity(new NativeSize(capacity), handle));
        return handle.getValue();
    }

    private static HNObject create(NBuffer buffer, NFileAccess access, boolean bufferDisposable) {
        // Both arguments are tested before buffer.getHandle() and access.getValue() are
        // dereferenced, so a null fails with the argument's name.
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        if (access == null) {
            throw new NullPointerException("access");
        }
        HNObjectByReference handle = new HNObjectByReference();
        NResult.check(NMemoryStreamCreateFromBufferN(buffer.getHandle(), access.getValue(),
                bufferDisposable, handle));
        return handle.getValue();
    }

    private static HNObject create(ByteBuffer buffer, boolean writable) {
        // If fromByteBuffer returns null, the nested create throws NullPointerException("buffer")
        // and the finally skips dispose. Otherwise the temporary NBuffer is disposed whether
        // creation succeeds or throws.
        NBuffer nBuffer = NBuffer.fromByteBuffer(buffer);
        try {
            return create(nBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
        } finally {
            if (nBuffer != null) {
                nBuffer.dispose();
            }
        }
    }

    private static HNObject create(byte[] buffer, boolean writable) {
        // Same wrap, create and dispose sequence as the ByteBuffer overload, built with
        // NBuffer.fromArray.
        NBuffer nBuffer = NBuffer.fromArray(buffer);
        try {
            return create(nBuffer, writable ? NFileAccess.READ_WRITE : NFileAccess.READ, false);
        } finally {
            if (nBuffer != null) {
                nBuffer.dispose();
            }
        }
    }

    public static NType nativeTypeOf() {
        HNObjectByReference value = new HNObjectByReference();
        NResult.check(NMemoryStreamTypeOf(value));
        HNObject handle = value.getValue();
        try {
            // Clearing handle after fromHandle succeeds means the finally releases the reference
            // only when fromHandle throws.
            NType nativeType = fromHandle(handle, true, true, NType.class);
            // the returned object now owns the handle
            handle = null;
            return nativeType;
        } finally {
            unref(handle);
        }
    }

    public long capacity() {
        NativeSizeByReference value = new NativeSizeByReference();
        NResult.check(NMemoryStreamGetCapacity(getHandle(), value));
        // The native size comes back as a NativeSize and is widened to long for callers.
        return value.getValue().longValue();
    }

    public void capacity(long value) {
        // Same non-negative rule as the capacity constructor. For example, capacity(-5) throws
        // before any native call.
        if (value < 0) {
            throw new IllegalArgumentException("value is less than zero");
        }
        NResult.check(NMemoryStreamSetCapacity(getHandle(), new NativeSize(value)));
    }

    public NBuffer getBuffer() {
        HNObjectByReference value = new HNObjectByReference();
        NResult.check(NMemoryStreamGetBuffer(getHandle(), value));
        HNObject handle = value.getValue();
        try {
            // Uses the two-argument fromHandle. Ownership passes to the returned NBuffer exactly
            // as in nativeTypeOf.
            NBuffer nativeType = fromHandle(handle, NBuffer.class);
            // the returned object now owns the handle
            handle = null;
            return nativeType;
        } finally {
            unref(handle);
        }
    }

    public Pointer positionPtr() {
        PointerByReference value = new PointerByReference();
        // Returns the native Pointer unchanged. The setter below hands a Pointer straight back to
        // native code without checking it in Java.
        NResult.check(NMemoryStreamGetPositionPtr(getHandle(), value));
        return value.getValue();
    }

    public void positionPtr(Pointer value) {
        NResult.check(NMemoryStreamSetPositionPtr(getHandle(), value));
    }

    public void writeTo(NStream stream) throws IOException {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        // The status code passes through checkUnchecked, checkIO and checkAll in that order, the
        // same chain NStream uses for its I/O calls.
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(),
                stream.getHandle()))));
    }

    @Deprecated
    public void writeTo(OutputStream stream) throws IOException {
        // A null stream is not checked here; fromOutputStream throws NullPointerException("out").
        // The adapter is disposed in finally even when the write fails.
        NStream adapter = NStream.fromOutputStream(stream);
        try {
            NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(),
                    adapter.getHandle()))));
        } finally {
            adapter.dispose();
        }
    }

    @Deprecated
    public void writeTo(RandomAccessFile raf) throws IOException {
        // fromRandomAccessFile gives a READ_WRITE adapter over the file's channel, which is
        // disposed after the copy.
        NStream adapter = NStream.fromRandomAccessFile(raf);
        try {
            NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(),
                    adapter.getHandle()))));
        } finally {
            adapter.dispose();
        }
    }

    @Deprecated
    public void writeTo(WritableByteChannel channel) throws IOException {
        // fromChannel(WritableByteChannel) picks a FileChannel, an existing NStream or a
        // write-only custom stream. The adapter is disposed in finally.
        NStream adapter = NStream.fromChannel(channel);
        try {
            NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMemoryStreamWriteTo(getHandle(),
                    adapter.getHandle()))));
        } finally {
            adapter.dispose();
        }
    }

    /**
     * Each native returns a status code and delivers its outputs through the by-reference
     * argument.
     */
    private static native int NMemoryStreamCreate(HNObjectByReference hStream);

    private static native int NMemoryStreamCreateFromBufferN(HNObject hBuffer, int fileAccess,
            boolean bufferDisposable, HNObjectByReference hStream);

    private static native int NMemoryStreamCreateWithCapacity(NativeSize capacity,
            HNObjectByReference hStream);

    private static native int NMemoryStreamGetBuffer(HNObject hStream, HNObjectByReference hBuffer);

    private static native int NMemoryStreamGetCapacity(HNObject hStream,
            NativeSizeByReference capacity);

    private static native int NMemoryStreamGetPositionPtr(HNObject hStream,
            PointerByReference positionPtr);

    private static native int NMemoryStreamSetCapacity(HNObject hStream, NativeSize capacity);

    private static native int NMemoryStreamSetPositionPtr(HNObject hStream, Pointer positionPtr);

    /**
     * Package-private, unlike the other natives. The static initializer's type-map callback calls
     * it.
     */
    static native int NMemoryStreamTypeOf(HNObjectByReference type);

    private static native int NMemoryStreamWriteTo(HNObject hSource, HNObject hDestination);

}
