/*
 * Base wrapper over a native stream handle that also serves as a java.nio ByteChannel. Static
 * factories adapt Java channels, streams and RandomAccessFile objects. An existing NStream gets a
 * new reference to its own handle; everything else becomes an NCustomStream built from read and/or
 * write channels. Instance methods call registered native functions and turn their status codes
 * into exceptions through NResult. close disposes the object, after which isOpen is false and the
 * methods guarded by checkIsOpen throw ClosedChannelException. The ByteBuffer read and write
 * methods advance buffer positions by the byte counts involved, as channel callers expect.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channels;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class NStream extends NObject implements ByteChannel {

    protected NStream(HNObject handle, boolean takeOwnership) {
        super(handle, takeOwnership);
    }

    static {
        // Binds the natives before any call. The type-map entry also names the stream subclasses
        // and NIOTypes, and its factory creates non-owning NStream wrappers.
        Native.register(NStream.class, NCore.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference type) {
                return NStreamTypeOf(type);
            }
        }, NStream.class, new FromHandle() {
            @Override
            public NStream fromHandle(HNObject handle) {
                return new NStream(handle, false);
            }
        }, NFileStream.class, NMemoryStream.class, NBufferedStream.class, NCustomStream.class,
                NIOTypes.class);
    }

    private static NStream fromStream(NStream stream) {
        HNObject handle = stream.getHandle();
        // The extra reference lets the new wrapper hold its own reference, independent of the
        // source object. If fromHandle throws, the finally calls unref to balance this ref.
        ref(handle);
        try {
            NStream managed = fromHandle(handle, NStream.class);
            // the returned object now owns the handle
            handle = null;
            return managed;
        } finally {
            unref(handle);
        }
    }

    public static NStream fromChannel(ByteChannel ch) {
        if (ch == null) {
            throw new NullPointerException("ch");
        }
        // Dispatch order matters: an NStream is reused, a FileChannel becomes a READ_WRITE
        // file-backed stream, and any other channel serves as both reader and writer of an
        // NCustomStream.
        if (ch instanceof NStream) {
            return fromStream((NStream) ch);
        } else if (ch instanceof FileChannel) {
            return fromChannel((FileChannel) ch, NFileAccess.READ_WRITE);
        } else {
            return fromChannels(ch, ch, null);
        }
    }

    public static NStream fromChannel(FileChannel ch, NFileAccess fa) {
        if (ch == null) {
            throw new NullPointerException("ch");
        }
        if (fa == null) {
            throw new NullPointerException("fa");
        }
        FileChannel read = null;
        FileChannel write = null;
        // Access decides which slots are filled: READ fills only read, WRITE fills only write,
        // READ_WRITE fills both. Any other value leaves both null. The FileChannel itself is
        // always passed as the third argument.
        if (fa == NFileAccess.READ || fa == NFileAccess.READ_WRITE) {
            read = ch;
        }
        if (fa == NFileAccess.WRITE || fa == NFileAccess.READ_WRITE) {
            write = ch;
        }

        return fromChannels(read, write, ch);
    }

    public static NStream fromChannel(FileChannel ch) {
        return fromChannel(ch, NFileAccess.READ_WRITE);
    }

    public static NStream fromChannel(ReadableByteChannel ch) {
        if (ch == null) {
            throw new NullPointerException("ch");
        }
        // Same dispatch as the ByteChannel overload, but a FileChannel opens with READ only and
        // other channels get no writer.
        if (ch instanceof NStream) {
            return fromStream((NStream) ch);
        } else if (ch instanceof FileChannel) {
            return fromChannel((FileChannel) ch, NFileAccess.READ);
        } else {
            return fromChannels(ch, null, null);
        }
    }

    public static NStream fromChannel(WritableByteChannel ch) {
        if (ch == null) {
            throw new NullPointerException("ch");
        }
        // Mirror of the readable overload: FileChannel opens with WRITE, and other channels get no
        // reader.
        if (ch instanceof NStream) {
            return fromStream((NStream) ch);
        } else if (ch instanceof FileChannel) {
            return fromChannel((FileChannel) ch, NFileAccess.WRITE);
        } else {
            return fromChannels(null, ch, null);
        }
    }

    private static NStream fromChannels(ReadableByteChannel readChannel,
            WritableByteChannel writeChannel,
            FileChannel fileChannel) {
        // Every non-NStream adaptation ends here, so each one yields a new NCustomStream.
        return new NCustomStream(readChannel, writeChannel, fileChannel);
    }

    public static NStream fromInputStream(FileInputStream in) {
        if (in == null) {
            throw new NullPointerException("in");
        }
        // A file stream is adapted through its FileChannel, so the result carries a FileChannel
        // rather than a generic channel.
        return fromChannel(in.getChannel(), NFileAccess.READ);
    }

    public static NStream fromInputStream(InputStream in) {
        if (in == null) {
            throw new NullPointerException("in");
        }
        if (in instanceof FileInputStream) {
            return fromInputStream((FileInputStream) in);
        }
        // Channels.newChannel returns a ReadableByteChannel, so this resolves to the read-only
        // overload and produces a custom stream with no writer.
        return fromChannel(Channels.newChannel(in));
    }

    public static NStream fromOutputStream(FileOutputStream out) {
        if (out == null) {
            throw new NullPointerException("out");
        }
        return fromChannel(out.getChannel(), NFileAccess.WRITE);
    }

    public static NStream fromOutputStream(OutputStream out) {
        if (out == null) {
            throw new NullPointerException("out");
        }
        if (out instanceof FileOutputStream) {
            return fromOutputStream((FileOutputStream) out);
        }
        // Resolves to the WritableByteChannel overload, which produces a write-only custom stream.
        return fromChannel(Channels.newChannel(out));
    }

    public static NStream fromRandomAccessFile(RandomAccessFile raf) {
        return fromRandomAccessFile(raf, NFileAccess.READ_WRITE);
    }

    public static NStream fromRandomAccessFile(RandomAccessFile raf, NFileAccess fa) {
        if (raf == null) {
            throw new NullPointerException("raf");
        }
        // fa is not checked here; fromChannel throws NullPointerException("fa") for a null access.
        return fromChannel(raf.getChannel(), fa);
    }

    public static NStream getNull() {
        HNObjectByReference value = new HNObjectByReference();
        NResult.check(NStreamGetNull(value));
        HNObject handle = value.getValue();
        try {
            // The returned stream takes ownership of the handle. The finally unrefs it only if
            // wrapping fails.
            NStream managed = fromHandle(handle, true, true, NStream.class);
            // the returned object now owns the handle
            handle = null;
            return managed;
        } finally {
            unref(handle);
        }
    }

    public static NStream getSynchronized(NStream stream) {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        HNObjectByReference value = new HNObjectByReference();
        // The native side builds a new stream around the given one. The caller owns the returned
        // wrapper.
        NResult.check(NStreamSynchronized(stream.getHandle(), value));
        HNObject handle = value.getValue();
        try {
            NStream synchronizedStream = fromHandle(handle, NStream.class);
            // the returned object now owns the handle
            handle = null;
            return synchronizedStream;
        } finally {
            unref(handle);
        }
    }

    public static NType nativeTypeOf() {
        HNObjectByReference value = new HNObjectByReference();
        NResult.check(NStreamTypeOf(value));
        HNObject handle = value.getValue();
        try {
            NType nativeType = fromHandle(handle, true, true, NType.class);
            // the returned object now owns the handle
            handle = null;
            return nativeType;
        } finally {
            unref(handle);
        }
    }

    public final InputStream asInputStream() {
        // Checking readability up front makes an unreadable stream fail here with
        // UnsupportedOperationException, not at the first read of the returned InputStream. That
        // InputStream reads through read(ByteBuffer).
        checkCanReadUnchecked();
        return Channels.newInputStream(this);
    }

    public final OutputStream asOutputStream() {
        // Writes from the returned OutputStream go through write(ByteBuffer).
        checkCanWriteUnchecked();
        return Channels.newOutputStream(this);
    }

    public final boolean canRead() {
        BooleanByReference value = new BooleanByReference();
        NResult.check(NStreamCanRead(getHandle(), value));
        return value.getValue();
    }

    public final boolean canSeek() {
        BooleanByReference value = new BooleanByReference();
        NResult.check(NStreamCanSeek(getHandle(), value));
        return value.getValue();
    }

    public final boolean canWrite() {
        BooleanByReference canWrite = new BooleanByReference();
        NResult.check(NStreamCanWrite(getHandle(), canWrite));
        return canWrite.getValue();
    }

    protected final void checkCanRead() throws ClosedChannelException {
        // The checked variants throw the channel exceptions ByteChannel callers expect. The
        // Unchecked variants below throw UnsupportedOperationException instead.
        checkIsOpen();
        if (!canRead()) {
            throw new NonReadableChannelException();
        }
    }

    protected final void checkCanReadUnchecked() {
        check();
        if (!canRead()) {
            throw new UnsupportedOperationException("The stream does not support read");
        }
    }

    protected final void checkCanWrite() throws ClosedChannelException {
        checkIsOpen();
        if (!canWrite()) {
            throw new NonWritableChannelException();
        }
    }

    protected final void checkCanWriteUnchecked() {
        check();
        if (!canWrite()) {
            throw new UnsupportedOperationException("The stream does not support write");
        }
    }

    protected final void checkIsOpen() throws ClosedChannelException {
        if (!isOpen()) {
            throw new ClosedChannelException();
        }
    }

    @Override
    public final void close() {
        // After dispose, isOpen returns false because it reports !isDisposed().
        dispose();
    }

    public final void copyFrom(NStream stream, int bufferSize) throws IOException {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        // The argument is the source and this stream is the destination, the reverse of copyTo. A
        // negative size is rejected, and zero is passed to native code unchanged.
        if (bufferSize < 0) {
            throw new IllegalArgumentException("bufferSize is less than zero");
        }
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyToWithBufferSize(
                stream.getHandle(), getHandle(), new NativeSize(bufferSize)))));
    }

    public final void copyTo(NStream stream) throws IOException {
        if (stream == null) {
            throw new NullPointerException("stream");
        }
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyTo(getHandle(),
                stream.getHandle()))));
    }

    public final void force(boolean metaData) throws IOException {
        checkIsOpen();
        // The metaData flag has no effect; only NStreamFlush is called.
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamFlush(getHandle()))));
    }

    @Override
    public final boolean isOpen() {
        return !isDisposed();
    }

    public final long position() throws IOException {
        checkIsOpen();
        LongByReference position = new LongByReference();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetPosition(getHandle(),
                position))));
        return position.getValue();
    }

    public final NStream position(long newPosition) throws IOException {
        checkIsOpen();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetPosition(getHandle(),
                newPosition))));
        return this;
    }

    public final int read(NBuffer dst) throws IOException {
        if (dst == null) {
            throw new NullPointerException("dst");
        }
        checkCanRead();
        NativeSizeByReference readCount = new NativeSizeByReference();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamReadN(getHandle(),
                dst.getHandle(), readCount))));
        // The native size is narrowed to int, and a negative result throws ArithmeticException. A
        // count of 0 is reported as -1, the end-of-stream value for channels; for example, 512
        // bytes returns 512 and 0 bytes returns -1.
        int count = readCount.getValue().intValue();
        if (count < 0) {
            throw new ArithmeticException();
        }
        return count == 0 ? -1 : count;
    }

    @Override
    public final int read(ByteBuffer dst) throws IOException {
        if (dst == null) {
            throw new NullPointerException("dst");
        }
        checkCanRead();
        int count;
        NativeSizeByReference readCount = new NativeSizeByReference();
        try {
            // The native side is asked for dst.remaining() bytes. For example, position 10 and
            // limit 110 request 100 bytes; if 40 arrive, the position moves to 50 and 40 is
            // returned.
            NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamRead(getHandle(), dst,
                    new NativeSize(dst.remaining()), readCount))));
            count = readCount.getValue().intValue();
            if (count < 0) {
                throw new ArithmeticException();
            }
        } finally {
            ((Buffer) dst).position(dst.position() + readCount.getValue().intValue());
        }

        return count == 0 ? -1 : count;
    }

    public final long size() throws IOException {
        checkIsOpen();
        LongByReference lengthBuffer = new LongByReference();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetLength(getHandle(),
                lengthBuffer))));
        return lengthBuffer.getValue();
    }

    public final NStream truncate(long size) throws IOException {
        // Only shrinks: with a size of 100, truncate(40) sets the length to 40 and truncate(150)
        // returns unchanged. size() performs the open check for this method.
        if (size() < size) {
            return this;
        }
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetLength(getHandle(), size))));
        return this;
    }

    public final int write(NBuffer src) throws IOException {
        if (src == null) {
            throw new NullPointerException("src");
        }
        checkCanWrite();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWriteN(getHandle(),
                src.getHandle()))));
        // The count returned is the NBuffer's size narrowed to int, not a figure from native code.
        // A negative narrowed value throws ArithmeticException.
        int count = (int)src.size();
        if (count < 0) {
            throw new ArithmeticException();
        }
        return count;
    }

    @Override
    public final int write(ByteBuffer src) throws IOException {
        if (src == null) {
            throw new NullPointerException("src");
        }
        checkCanWrite();
        // All remaining bytes are written. The position advances only after the status check
        // passes; for example, position 0 and limit 64 leave the position at 64 and return 64.
        int writeCount = src.remaining();
        NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWrite(getHandle(), src,
                new NativeSize(writeCount)))));
        ((Buffer) src).position(src.position() + writeCount);
        return writeCount;
    }

    /**
     * Package-private so the static initializer's type-map callback can call it.
     */
    static native int NStreamTypeOf(HNObjectByReference type);

    private static native int NStreamCanRead(HNObject hStream, BooleanByReference canRead);

    private static native int NStreamCanSeek(HNObject hStream, BooleanByReference canSeek);

    private static native int NStreamCanWrite(HNObject hStream, BooleanByReference canWrite);

    private static native int NStreamCopyTo(HNObject hSource, HNObject hDestination);

    private static native int NStreamCopyToWithBufferSize(HNObject hSource, HNObject hDestination,
            NativeSize bufferSize);

    private static native int NStreamFlush(HNObject hStream);

    private static native int NStreamGetLength(HNObject hStream, LongByReference length);

    private static native int NStreamGetNull(HNObjectByReference hNullStream);

    private static native int NStreamGetPosition(HNObject hStream, LongByReference position);

    private static native int NStreamRead(HNObject hStream, Buffer buffer, NativeSize hBufferSize,
            NativeSizeByReference readSize);

    private static native int NStreamReadN(HNObject hStream, HNObject hBuffer,
            NativeSizeByReference readSize);

    private static native int NStreamSetLength(HNObject hStream, long length);

    private static native int NStreamSetPosition(HNObject hStream, long position);

    private static native int NStreamSynchronized(HNObject hStream, HNObjectByReference hSynStream);

    private static native int NStreamWrite(HNObject hStream, Buffer buffer, NativeSize hBufferSize);

    private static native int NStreamWriteN(HNObject hStream, HNObject hBuffer);

    private static native int NStreamReadByte(HNObject hStream, IntByReference value);

    private static native int NStreamWriteByte(HNObject hStream, byte value);

    private static native int NStreamSeek(HNObject hStream, long offset, int origin);

}
