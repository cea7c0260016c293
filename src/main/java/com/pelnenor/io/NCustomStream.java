/*
 * Backs a native stream object with Java NIO channels. Native code calls back into Java through
 * ten shared static callbacks, and each one gets this stream's NCustomStreamData back from its
 * userData pointer and acts on the matching channel. The constructor hands the channels to create,
 * which binds every callback to one data object, asks the native library to build the stream, and
 * returns the handle. Every callback catches any Throwable and returns the code from
 * NResult.setLastError, or 0 on success, so no Java exception reaches native code. The static
 * helpers hold the channel logic and are shared by the callbacks.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

final class NCustomStream extends NStream {

	static {
		// Binds the native methods below to the core library, then registers a type-of function
		// and a factory so that native handles of this type are wrapped as NCustomStream with
		// reference false.
		Native.register(NCustomStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference result) {
				return NCustomStreamTypeOf(result);
			}
		}, NCustomStream.class, new NObject.FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NCustomStream(handle, false);
			}
		});
	}

	/**
	 * One instance of each callback serves every stream; create pairs it with a per-stream
	 * NCustomStreamData, so the callbacks themselves keep no state.
	 */
	private static final NCustomStreamFlushProc flushProc;
	private static final NCustomStreamGetLengthProc getLengthProc;
	private static final NCustomStreamSetLengthProc setLengthProc;
	private static final NCustomStreamGetPositionProc getPositionProc;
	private static final NCustomStreamSetPositionProc setPositionProc;
	private static final NCustomStreamSeekProc seekProc;
	private static final NCustomStreamReadByteProc readByteProc;
	private static final NCustomStreamReadProc readProc;
	private static final NCustomStreamWriteByteProc writeByteProc;
	private static final NCustomStreamWriteProc writeProc;

	static {
		flushProc = new NCustomStreamFlushProc() {
			public int invoke(Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					// Metadata is never forced, and when the stream has no FileChannel the flush
					// does nothing.
					force(data.fch, false);
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		getLengthProc = new NCustomStreamGetLengthProc() {
			@Override
			public int invoke(Pointer length, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					// The length is written as a 64-bit value at offset 0 of the caller's pointer.
					length.setLong(0, data.fch.size());
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		setLengthProc = new NCustomStreamSetLengthProc() {
			@Override
			public int invoke(long length, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					// The length can only shrink; asking for a longer one throws, which is
					// returned as an error code.
					size(data.fch, length);
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		getPositionProc = new NCustomStreamGetPositionProc() {
			@Override
			public int invoke(Pointer position, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					position.setLong(0, data.fch.position());
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		setPositionProc = new NCustomStreamSetPositionProc() {
			@Override
			public int invoke(long position, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					data.fch.position(position);
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		seekProc = new NCustomStreamSeekProc() {
			@Override
			public int invoke(long offset, int origin, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					// The native origin integer is converted to NSeekOrigin; seek throws on a null
					// origin.
					seek(data.fch, offset, NSeekOrigin.get(origin));
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		readByteProc = new NCustomStreamReadByteProc() {
			@Override
			public int invoke(Pointer value, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					// Reuses the one-byte buffer in data and stores -1 at end of channel,
					// otherwise a value from 0 to 255.
					int read = readByte(data.rbch, data.byteBuf);
					value.setInt(0, read);
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		readProc = new NCustomStreamReadProc() {
			@Override
			public int invoke(Pointer buffer, NativeSize count, Pointer countRead, Pointer userData) {
				try {
					int read = 0;
					// A zero count skips the channel and no buffer is wrapped, and 0 is still
					// stored at countRead.
					if (count.longValue() != 0) {
						NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
						// The native buffer is wrapped in place, so the channel fills the caller's
						// memory directly.
						ByteBuffer byteBuffer = Native.getDirectByteBuffer(
								Pointer.nativeValue(buffer), count.longValue()).order(ByteOrder.nativeOrder());
						// A single read call is made, so fewer than count bytes may be returned
						// and the caller sees the real number at countRead.
						read = data.rbch.read(byteBuffer);
						if (read < 0) {
							// End of channel (-1) is reported to native code as zero bytes read.
							read = 0;
						}
					}
					// countRead points to a native size_t, whose width depends on the platform
					if (NativeSize.SIZE == 8) {
						countRead.setLong(0, read);
					} else {
						countRead.setInt(0, read);
					}
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		writeByteProc = new NCustomStreamWriteByteProc() {
			@Override
			public int invoke(byte value, Pointer userData) {
				try {
					NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
					writeByte(data.wbch, data.byteBuf, value);
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
		writeProc = new NCustomStreamWriteProc() {
			@Override
			public int invoke(Pointer buffer, NativeSize count, Pointer userData) {
				try {
					// Zero-length writes do nothing and return success.
					if (count.longValue() != 0) {
						NCustomStreamData data = (NCustomStreamData) NTypes.getObjectFromPointer(userData);
						ByteBuffer byteBuffer = Native.getDirectByteBuffer(
								Pointer.nativeValue(buffer), count.longValue()).order(ByteOrder.nativeOrder());
						// Only one write call is made, so a partial write counts as a failure and
						// is returned as an error code.
						if (data.wbch.write(byteBuffer) != count.longValue()) {
							throw new IOException("Can not write required amount of bytes to a WritableFileChannel");
						}
					}
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
				return 0;
			}
		};
	}

	NCustomStream(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	NCustomStream(ReadableByteChannel rbch, WritableByteChannel wbch, FileChannel fch) {
		// create builds the native object before the superclass constructor runs, and this handle
		// is passed with reference true.
		this(create(rbch, wbch, fch), true);
	}

	static native int NCustomStreamCreateN(boolean hasCanRead, boolean hasCanWrite, boolean hasCanSeek, HNCallback flushProc, HNCallback getLengthProc,
			HNCallback setLengthProc, HNCallback getPositionProc, HNCallback setPositionProc, HNCallback seekProc, HNCallback readByteProc, HNCallback readProc,
			HNCallback writeByteProc, HNCallback writeProc, HNObjectByReference result);

	static native int NCustomStreamTypeOf(HNObjectByReference result);

	/**
	 * All callbacks share one data object, so every channel operation on this stream uses the same
	 * channels and scratch buffer.
	 */
	private static HNObject create(ReadableByteChannel rbch, WritableByteChannel wbch, FileChannel fch) {
		NCustomStreamData data = new NCustomStreamData(rbch, wbch, fch);
		HNCallback hFlushProc = null;
		HNCallback hGetLengthProc = null;
		HNCallback hSetLengthProc = null;
		HNCallback hGetPositionProc = null;
		HNCallback hSetPositionProc = null;
		HNCallback hSeekProc = null;
		HNCallback hReadByteProc = null;
		HNCallback hReadProc = null;
		HNCallback hWriteByteProc = null;
		HNCallback hWriteProc = null;
		try {
			// Each handle binds a shared static callback to this stream's data, which the callback
			// later gets back from its userData pointer.
			hFlushProc = NTypes.createCallback(flushProc, data);
			hGetLengthProc = NTypes.createCallback(getLengthProc, data);
			hSetLengthProc = NTypes.createCallback(setLengthProc, data);
			hGetPositionProc = NTypes.createCallback(getPositionProc, data);
			hSetPositionProc = NTypes.createCallback(setPositionProc, data);
			hSeekProc = NTypes.createCallback(seekProc, data);
			hReadByteProc = NTypes.createCallback(readByteProc, data);
			hReadProc = NTypes.createCallback(readProc, data);
			hWriteByteProc = NTypes.createCallback(writeByteProc, data);
			hWriteProc = NTypes.createCallback(writeProc, data);
			HNObjectByReference result = new HNObjectByReference();
			// A null channel turns off the matching capability: with no FileChannel, the stream
			// cannot seek.
			NResult.check(NCustomStreamCreateN(rbch != null, wbch != null, fch != null, hFlushProc, hGetLengthProc,
					hSetLengthProc, hGetPositionProc, hSetPositionProc, hSeekProc, hReadByteProc, hReadProc, hWriteByteProc, hWriteProc,
					result));
			return result.getValue();
		} finally {
			// Runs on success and on failure, so these callback handles are released in both cases
			// once the native call returns.
			NTypes.free(hFlushProc);
			NTypes.free(hGetLengthProc);
			NTypes.free(hSetLengthProc);
			NTypes.free(hGetPositionProc);
			NTypes.free(hSetPositionProc);
			NTypes.free(hSeekProc);
			NTypes.free(hReadByteProc);
			NTypes.free(hReadProc);
			NTypes.free(hWriteByteProc);
			NTypes.free(hWriteProc);
		}
	}

	static void force(FileChannel fch, boolean metaData) throws IOException {
		if (fch != null) {
			// A null FileChannel makes this a no-op instead of an error.
			fch.force(metaData);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NCustomStreamTypeOf(result));
		HNObject handle = result.getValue();
		try {
			// Setting handle to null after wrapping stops the finally block from releasing a
			// handle that value now owns; if fromHandle throws, the handle is released.
			NType value = fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	static int readByte(ReadableByteChannel rbch, ByteBuffer byteBuf) throws IOException {
		int result = -1;

		((Buffer) byteBuf).limit(1);
		((Buffer) byteBuf).rewind();
		int read;
		do {
			read = rbch.read(byteBuf);
		} while (read == 0);
		if (read != -1) {
			((Buffer) byteBuf).flip();
			// Masking keeps -1 free to mean end of channel: a byte 0xF0 reads as -16 signed but
			// gives 240 here.
			result = byteBuf.get() & 0xFF;
		}
		return result;
	}

	static void seek(FileChannel fch, long offset, NSeekOrigin origin) throws IOException {
		if (origin == null) {
			throw new NullPointerException("origin");
		}

		long size;
		// Works out the absolute target position from the origin; for example, END with size 100
		// and offset -10 gives 90.
		switch (origin) {
		case BEGIN:
			size = offset;
			break;
		case CURRENT:
			long position = fch.position();
			if ((offset > 0 && Long.MIN_VALUE + offset > position)
					|| (offset <= 0 && Long.MAX_VALUE + offset < position)) {
				throw new ArithmeticException();
			}
			size = position + offset;
			break;
		case END:
			size = fch.size();
			// Throws ArithmeticException rather than wrapping around when size plus offset would
			// fall outside the long range.
			if ((offset > 0 && Long.MAX_VALUE - offset < size)
					|| (offset < 0 && Long.MIN_VALUE - offset > size)) {
				throw new ArithmeticException();
			}
			size = size + offset;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		// FileChannel rejects a negative position with IllegalArgumentException, but a position
		// past the end is allowed.
		fch.position(size);
	}

	static void size(FileChannel fch, long length) throws IOException {
		// Only shrinking is allowed; an equal length leaves the channel as it is, because truncate
		// does not grow a file.
		if (length > fch.size()) {
			throw new UnsupportedOperationException("Extending the size of the stream wrapping a FileChannel is not supported");
		}
		fch.truncate(length);
	}

	static void writeByte(WritableByteChannel wbch, ByteBuffer byteBuf, byte value) throws IOException {
		((Buffer) byteBuf).rewind();
		byteBuf.put(value);
		((Buffer) byteBuf).flip();
		// A write of zero bytes is treated as an error instead of being retried.
		if (wbch.write(byteBuf) != 1) {
			throw new IOException("Can not write a byte to a channel");
		}
	}
}
