package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.io.IOException;

/**
 * Provides methods for reading and writing the whole contents of files.
 */
public final class NFile {

	static {
		Native.register(NFile.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference result) {
				return NFileTypeOf(result);
			}
		}, NFile.class);
	}

	private static native int NFileReadAllBytesN(HNString fileName, HNObjectByReference result);

	static native int NFileTypeOf(HNObjectByReference result);

	private static native int NFileWriteAllBytesN(HNString fileName, HNObject buffer);

	/**
	 * Returns type of this wrapper.
	 * 
	 * @return type of this wrapper.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NFileTypeOf(result));
		HNObject handle = result.getValue();
		try {
			// Once wrapped, the handle is cleared so the finally block releases it only if
			// wrapping failed.
			NType value = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return value;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads the contents of a file into a buffer.
	 * 
	 * @param fileName The file to open for reading.
	 * @return An NBuffer containing the contents of the file.
	 * @throws IOException
	 */
	public static NBuffer readAllBytes(String fileName) throws IOException {
		NStringWrapper fileNameW = new NStringWrapper(fileName);
		try {
			HNObjectByReference result = new HNObjectByReference();
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileReadAllBytesN(fileNameW.getHandle(), result))));
			HNObject handle = result.getValue();
			try {
				// The NBuffer takes the handle; the finally block releases it only if wrapping
				// threw.
				NBuffer value = NObject.fromHandle(handle, NBuffer.class);
				handle = null;
				return value;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			// The native string is disposed on both success and failure.
			fileNameW.dispose();
		}
	}

	/**
	 * Writes the specified buffer to a file.
	 * 
	 * @param fileName The file to write to.
	 * @param buffer The bytes to write to the file.
	 * @throws IOException
	 * @throws NullPointerException if {@code buffer} is {@code null}.
	 */
	public static void writeAllBytes(String fileName, NBuffer buffer) throws IOException {
		// Checked before the file name is wrapped, so a null buffer allocates nothing native.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}

		NStringWrapper fileNameW = new NStringWrapper(fileName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileWriteAllBytesN(fileNameW.getHandle(), buffer.getHandle()))));
		} finally {
			// The native string is disposed whether or not the write succeeded.
			fileNameW.dispose();
		}
	}
}
