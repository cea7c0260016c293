/*
 * Adapts a java.nio ByteBuffer into a native custom stream. create registers ten static callbacks,
 * each bound to the buffer as its user context. Each callback gets the buffer back from that
 * context and maps one stream operation onto the buffer's position, limit, get or put. Stream
 * length is the buffer's limit and stream position is its position, and values above
 * Integer.MAX_VALUE are rejected. Callbacks never throw into native code; they return the code
 * produced by NResult.setLastError.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferStream extends NStream {

	/**
	 * Writes go straight into the buffer, so there is nothing to flush; returning 0 reports
	 * success.
	 */
	private static final NCustomStreamFlushProc flushProc = new NCustomStreamFlushProc() {
		public int invoke(Pointer userContext) {
			// do nothing
			return 0;
		}
	};
	private static final NCustomStreamGetLengthProc getLengthProc = new NCustomStreamGetLengthProc() {
		public int invoke(Pointer lengthPointer, Pointer userContext) {
			try {
				// The length reported is the limit, not the capacity, so bytes past the limit are
				// invisible; setLengthProc moves this same limit.
				lengthPointer.setLong(0, ((ByteBuffer)NTypes.getObjectFromPointer(userContext)).limit());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamSetLengthProc setLengthProc = new NCustomStreamSetLengthProc() {
		public int invoke(long newLength, Pointer userContext) {
			try {
				ByteBuffer buffer = (ByteBuffer)NTypes.getObjectFromPointer(userContext);
				// A larger value would wrap when cast to int, so it is rejected and turned into an
				// error code by the catch; a negative value makes limit() throw
				// IllegalArgumentException, and a limit below the position pulls the position back
				// to it.
				if (newLength > Integer.MAX_VALUE) {
					throw new ArithmeticException();
				}
				buffer.limit((int)newLength);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamGetPositionProc getPositionProc = new NCustomStreamGetPositionProc() {
		public int invoke(Pointer positionPointer, Pointer userContext) {
			try {
				positionPointer.setLong(0, ((ByteBuffer)NTypes.getObjectFromPointer(userContext)).position());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamSetPositionProc setPositionProc = new NCustomStreamSetPositionProc() {
		public int invoke(long newPosition, Pointer userContext) {
			try {
				ByteBuffer buffer = (ByteBuffer)NTypes.getObjectFromPointer(userContext);
				// The same int range rule as setLengthProc; position() itself rejects negative
				// values and values past the limit.
				if (newPosition > Integer.MAX_VALUE) {
					throw new ArithmeticException();
				}
				buffer.position((int)newPosition);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamSeekProc seekProc = new NCustomStreamSeekProc() {
		public int invoke(long offset, int seekOrigin, Pointer userContext) {
			try {
				// The native origin number is mapped through NSeekOrigin.get, and seek rejects a
				// null result.
				seek((ByteBuffer)NTypes.getObjectFromPointer(userContext), offset, NSeekOrigin.get(seekOrigin));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamReadByteProc readByteProc = new NCustomStreamReadByteProc() {
		public int invoke(Pointer valuePointer, Pointer userContext) {
			try {
				ByteBuffer buffer = (ByteBuffer)NTypes.getObjectFromPointer(userContext);
				// mask to 0..255 so that -1 only ever means end of stream
				int result = buffer.remaining() > 0 ? buffer.get() & 0xFF : -1;
				valuePointer.setInt(0, result);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamReadProc readProc = new NCustomStreamReadProc() {
		public int invoke(Pointer buffer, NativeSize count, Pointer sizePointer, Pointer userContext) {
			try {
				int arrayLen = 0;
				// A zero count skips the buffer lookup and reports 0 bytes read.
				if (count.longValue() != 0) {
					ByteBuffer readBuffer = (ByteBuffer)NTypes.getObjectFromPointer(userContext);
					// Wraps the caller's native memory of count bytes as a ByteBuffer without
					// copying, so put writes directly into the destination.
					ByteBuffer arrayBuffer = Native.getDirectByteBuffer(Pointer.nativeValue(buffer), count.longValue()).order(ByteOrder.nativeOrder());
					// If everything remaining fits, put copies it all and leaves readBuffer at its
					// limit.
					if (arrayBuffer.capacity() >= readBuffer.remaining()) {
						arrayBuffer.put(readBuffer);
					} else {
						// put(ByteBuffer) throws BufferOverflowException when the source holds
						// more than the destination, so a duplicate is limited to capacity bytes;
						// with position 10, limit 100 and count 32 the duplicate covers 10 to 42.
						arrayBuffer.put((ByteBuffer) readBuffer.duplicate().limit(readBuffer.position() + arrayBuffer.capacity()));
						// The duplicate has its own position, so the original is advanced by the
						// bytes copied: 10 plus 32 gives 42.
						readBuffer.position(readBuffer.position() + arrayBuffer.position());
					}
					arrayLen = arrayBuffer.position();
				}
				// The byte count is written with the native size width: 8 bytes with setLong,
				// otherwise 4 bytes with setInt.
				if (NativeSize.SIZE == 8) {
					sizePointer.setLong(0, arrayLen);
				} else {
					sizePointer.setInt(0, arrayLen);
				}

				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamWriteByteProc writeByteProc = new NCustomStreamWriteByteProc() {
		// put throws BufferOverflowException at the limit, so writing cannot grow the stream; the
		// catch reports this as an error.
		public int invoke(byte b, Pointer userContext) {
			try {
				((ByteBuffer)NTypes.getObjectFromPointer(userContext)).put(b);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};
	private static final NCustomStreamWriteProc writeProc = new NCustomStreamWriteProc() {
		public int invoke(Pointer buffer, NativeSize count, Pointer userContext) {
			try {
				if (count.longValue() != 0) {
					ByteBuffer writeBuffer = (ByteBuffer)NTypes.getObjectFromPointer(userContext);
					ByteBuffer arrayBuffer = Native.getDirectByteBuffer(Pointer.nativeValue(buffer), count.longValue()).order(ByteOrder.nativeOrder());
					// Copies the whole native block at the current position; if fewer than count
					// bytes remain before the limit, put throws and the error is returned.
					writeBuffer.put(arrayBuffer);
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private ByteBufferStream(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
	}

	/**
	 * Without an access argument the stream is read-only.
	 */
	ByteBufferStream(ByteBuffer buffer) {
		this(create(buffer, NFileAccess.READ), true);
	}

	ByteBufferStream(ByteBuffer buffer, NFileAccess access) {
		this(create(buffer, access), true);
	}

	/**
	 * Once fromHandle returns, the handle is set to null, so the finally block releases it only if
	 * fromHandle threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typePointer = new HNObjectByReference();
		NResult.check(NCustomStream.NCustomStreamTypeOf(typePointer));
		HNObject handle = typePointer.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// the returned type now owns the handle
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Moves the buffer's position. END counts from the limit: with limit 100, offset -10 gives
	 * position 90 and offset 5 gives 105, which position() rejects.
	 */
	static void seek(ByteBuffer buffer, long offset, NSeekOrigin origin) {
		if (origin == null) {
			throw new NullPointerException("origin");
		}
		switch (origin) {
		// BEGIN uses the offset directly as the new position.
		case BEGIN:
			break;
		case CURRENT:
			long currentPosition = buffer.position();
			if ((offset > 0 && Long.MIN_VALUE + offset > currentPosition) || (offset <= 0 && Long.MAX_VALUE + offset < currentPosition)) {
				throw new ArithmeticException();
			}
			// The offset becomes an absolute position: position 20 with offset -5 gives 15.
			offset += currentPosition;
			break;
		case END:
			long limit = buffer.limit();
			if ((offset > 0 && Long.MAX_VALUE - offset < limit) || (offset < 0 && Long.MIN_VALUE - offset > limit)) {
				throw new ArithmeticException();
			}
			offset = limit + offset;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		// Only the upper bound is checked here; a negative result makes position() throw
		// IllegalArgumentException.
		if (offset > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		buffer.position((int)offset);
	}

	/**
	 * All ten callbacks share the same buffer as user context, so the stream's reads, writes and
	 * seeks all move one position.
	 */
	private static HNObject create(ByteBuffer buffer, NFileAccess access) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		} else if (access == null) {
			throw new NullPointerException("access");
		}
		HNCallback flushCallbackPointer = null;
		HNCallback getLengthCallbackPointer = null;
		HNCallback setLengthCallbackPointer = null;
		HNCallback getPositionCallbackPointer = null;
		HNCallback setPositionCallbackPointer = null;
		HNCallback seekCallbackPointer = null;
		HNCallback readByteCallbackPointer = null;
		HNCallback readCallbackPointer = null;
		HNCallback writeByteCallbackPointer = null;
		HNCallback writeCallbackPointer = null;
		try {
			flushCallbackPointer = NTypes.createCallback(flushProc, buffer);
			getLengthCallbackPointer = NTypes.createCallback(getLengthProc, buffer);
			setLengthCallbackPointer = NTypes.createCallback(setLengthProc, buffer);
			getPositionCallbackPointer = NTypes.createCallback(getPositionProc, buffer);
			setPositionCallbackPointer = NTypes.createCallback(setPositionProc, buffer);
			seekCallbackPointer = NTypes.createCallback(seekProc, buffer);
			readByteCallbackPointer = NTypes.createCallback(readByteProc, buffer);
			readCallbackPointer = NTypes.createCallback(readProc, buffer);
			writeByteCallbackPointer = NTypes.createCallback(writeByteProc, buffer);
			writeCallbackPointer = NTypes.createCallback(writeProc, buffer);

			HNObjectByReference streamPointer = new HNObjectByReference();
			// The stream is readable for READ or READ_WRITE and writable for WRITE or READ_WRITE.
			NResult.check(NCustomStream.NCustomStreamCreateN(access == NFileAccess.READ || access == NFileAccess.READ_WRITE, access == NFileAccess.WRITE || access == NFileAccess.READ_WRITE, true, flushCallbackPointer,
					getLengthCallbackPointer, setLengthCallbackPointer, getPositionCallbackPointer,	setPositionCallbackPointer,
					seekCallbackPointer, readByteCallbackPointer, readCallbackPointer, writeByteCallbackPointer, writeCallbackPointer, streamPointer));
			return streamPointer.getValue();
		} finally {
			// Runs on both success and failure; callbacks never created because an earlier step
			// threw are still null when passed to free.
			NTypes.free(flushCallbackPointer);
			NTypes.free(getLengthCallbackPointer);
			NTypes.free(setLengthCallbackPointer);
			NTypes.free(getPositionCallbackPointer);
			NTypes.free(setPositionCallbackPointer);
			NTypes.free(seekCallbackPointer);
			NTypes.free(readByteCallbackPointer);
			NTypes.free(readCallbackPointer);
			NTypes.free(writeByteCallbackPointer);
			NTypes.free(writeCallbackPointer);
		}
	}

}
