/*
 * Wraps a native buffered stream around a base NStream, optionally with a chosen buffer size. Each
 * constructor runs a private create overload that checks its arguments, calls the matching native
 * creator and passes the handle to NStream with ownership. The deprecated overloads take java.io
 * streams, a RandomAccessFile or NIO channels. They convert the source with an NStream.from
 * factory, build the buffered stream on that wrapper, and dispose the wrapper in a finally block.
 * The static block binds the native functions and registers a non-owning factory for handles of
 * this native type.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.ByteChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class NBufferedStream extends NStream {

	static {
		// Binds the native declarations below to the library named by NCore.NATIVE_LIBRARY through
		// JNA direct mapping.
		Native.register(NBufferedStream.class, NCore.NATIVE_LIBRARY);

		// Maps the native type reported by NBufferedStreamTypeOf to a factory that wraps existing
		// handles without taking ownership.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NBufferedStreamTypeOf(typeRef);
			}
		}, NBufferedStream.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBufferedStream(handle, false);
			}
		});
	}

	private static native int NBufferedStreamCreate(HNObject baseStream, HNObjectByReference result);

	/**
	 * The int buffer size from the callers is widened to a native size here.
	 */
	private static native int NBufferedStreamCreateWithBufferSize(HNObject baseStream, NativeSize bufferSize, HNObjectByReference result);

	static native int NBufferedStreamTypeOf(HNObjectByReference result);

	/**
	 * Only the base stream's handle reaches native code; the null check throws a
	 * NullPointerException named for the stream before getHandle is called.
	 */
	private static HNObject create(NStream baseStream) {
		if (baseStream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBufferedStreamCreate(baseStream.getHandle(), handleRef));
		return handleRef.getValue();
	}

	private static HNObject create(NStream baseStream, int bufferSize) {
		if (baseStream == null) {
			throw new NullPointerException("stream");
		}
		// Zero passes this check and is left to the native creator; only negative sizes are
		// rejected here.
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NBufferedStreamCreateWithBufferSize(baseStream.getHandle(), new NativeSize(bufferSize), handleRef));
		return handleRef.getValue();
	}

	/**
	 * The temporary NStream from fromInputStream is disposed after the native call, whether that
	 * call succeeds or throws.
	 */
	@Deprecated
	private static HNObject create(InputStream baseStream) {
		NStream base = NStream.fromInputStream(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * bufferSize is checked before the stream is converted, so a negative size throws without
	 * creating a temporary NStream.
	 */
	@Deprecated
	private static HNObject create(InputStream baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromInputStream(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Same flow as the InputStream form, with the base built by fromOutputStream.
	 */
	@Deprecated
	private static HNObject create(OutputStream baseStream) {
		NStream base = NStream.fromOutputStream(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * The size is checked before fromOutputStream runs, so a bad size never creates a wrapper that
	 * needs disposing.
	 */
	@Deprecated
	private static HNObject create(OutputStream baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromOutputStream(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Uses fromRandomAccessFile for the base; the wrapper is disposed in finally once the native
	 * stream has been created or the call has failed.
	 */
	@Deprecated
	private static HNObject create(RandomAccessFile baseStream) {
		NStream base = NStream.fromRandomAccessFile(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * The size check precedes fromRandomAccessFile, so a negative value throws before any native
	 * object exists.
	 */
	@Deprecated
	private static HNObject create(RandomAccessFile baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromRandomAccessFile(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * The ByteChannel, ReadableByteChannel and WritableByteChannel forms each use the fromChannel
	 * overload picked by the argument's static type.
	 */
	@Deprecated
	private static HNObject create(ByteChannel baseStream) {
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Checks the size, wraps the channel with fromChannel, and disposes the wrapper in finally.
	 */
	@Deprecated
	private static HNObject create(ByteChannel baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Same flow as the ByteChannel form, for a read-only channel type.
	 */
	@Deprecated
	private static HNObject create(ReadableByteChannel baseStream) {
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * A negative bufferSize throws before fromChannel is called.
	 */
	@Deprecated
	private static HNObject create(ReadableByteChannel baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Same flow as the ByteChannel form, for a write-only channel type.
	 */
	@Deprecated
	private static HNObject create(WritableByteChannel baseStream) {
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreate(base.getHandle(), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * The size is validated first, and the temporary wrapper from fromChannel is disposed whether
	 * creation succeeds or throws.
	 */
	@Deprecated
	private static HNObject create(WritableByteChannel baseStream, int bufferSize) {
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NStream base = NStream.fromChannel(baseStream);
		try {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NBufferedStreamCreateWithBufferSize(base.getHandle(), new NativeSize(bufferSize), handleRef));
			return handleRef.getValue();
		} finally {
			base.dispose();
		}
	}

	/**
	 * Passing true makes this object own the handle returned by create.
	 */
	public NBufferedStream(NStream baseStream) {
		this(create(baseStream), true);
	}

	public NBufferedStream(NStream baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	/**
	 * Used by the type-map factory for existing native handles, with takeOwnership set to false
	 * there.
	 */
	private NBufferedStream(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Deprecated adapters that build the base NStream inside create instead of taking one from the
	 * caller.
	 */
	@Deprecated
	public NBufferedStream(InputStream baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(InputStream baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	@Deprecated
	public NBufferedStream(OutputStream baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(OutputStream baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	@Deprecated
	public NBufferedStream(RandomAccessFile baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(RandomAccessFile baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	@Deprecated
	public NBufferedStream(ByteChannel baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(ByteChannel baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	@Deprecated
	public NBufferedStream(ReadableByteChannel baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(ReadableByteChannel baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	@Deprecated
	public NBufferedStream(WritableByteChannel baseStream) {
		this(create(baseStream), true);
	}

	@Deprecated
	public NBufferedStream(WritableByteChannel baseStream, int bufferSize) {
		this(create(baseStream, bufferSize), true);
	}

	/**
	 * On success handle is cleared so the finally does not release it; if fromHandle throws, the
	 * reference returned by NBufferedStreamTypeOf is released.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NBufferedStreamTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

}
