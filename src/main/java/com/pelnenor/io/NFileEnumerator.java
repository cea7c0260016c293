/*
 * Wraps a native enumerator, created from a path string, that yields file names and attributes.
 * The public constructor converts the path to a native string, creates the native object and hands
 * its handle to NObject. Each instance method then queries that same handle. moveNext returns a
 * boolean from the native side, while getFileName and getFileAttributes read values through the
 * same handle, so what they return follows the native enumerator's state.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.io.IOException;

public final class NFileEnumerator extends NObject {

	static {
		Native.register(NFileEnumerator.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NFileEnumeratorTypeOf(instance);
			}
		},  NFileEnumerator.class, new FromHandle() {

			// NTypeMap uses this when a native handle of this type must become a Java object.
			// Passing false makes the wrapper use the given reference instead of creating a new
			// one.
			public NObject fromHandle(HNObject handle) {
				return new NFileEnumerator(handle, false);
			}
		});
	}

	/**
	 * Creates new NFileEnumerator class instance from native object handle.
	 *
	 * @param handle
	 *          A native object handle.
	 * @param handleRef
	 *          If {@code true} then new reference will be created for handle. If not then will use provided one.
	 */
	NFileEnumerator(HNObject handle, boolean handleRef) {
		super(handle, handleRef);
	}

	private static native int NFileEnumeratorCreateN(HNString path, HNObjectByReference instance);

	private static native int NFileEnumeratorGetFileAttributes(HNObject instance, com.sun.jna.ptr.IntByReference value);

	private static native int NFileEnumeratorGetFileName(HNObject instance, HNStringByReference value);

	private static native int NFileEnumeratorMoveNext(HNObject instance, BooleanByReference value);

	static native int NFileEnumeratorTypeOf(HNObjectByReference instance);

	/**
	 * The native path string is disposed in the finally block whether creation succeeds or a
	 * status check throws, so only the enumerator handle outlives this call.
	 */
	private static HNObject create(String path) throws IOException {
		NStringWrapper pathWrapper = new NStringWrapper(path);
		try {
			HNObjectByReference instancePtr = new HNObjectByReference();
			// The status code passes through checkUnchecked first, then checkIO, then checkAll,
			// innermost call first.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NFileEnumeratorCreateN(pathWrapper.getHandle(), instancePtr))));
			return instancePtr.getValue();
		} finally {
			pathWrapper.dispose();
		}
	}

	/**
	 * Creates an enumerator for provided path.
	 *
	 * @param path
	 *          A file path.
	 *
	 * @throws IOException
	 *           If an I/O error occurred.
	 */
	public NFileEnumerator(String path) throws IOException {
		this(create(path), true);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NFileEnumeratorTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}

	public NFileAttributes getFileAttributes() {
		com.sun.jna.ptr.IntByReference valuePtr = new com.sun.jna.ptr.IntByReference();
		NResult.check(NFileEnumeratorGetFileAttributes(this.getHandle(), valuePtr));
		// The native int becomes a constant through NFileAttributes' code map; for example, 1
		// becomes DIRECTORY.
		return NFileAttributes.get(valuePtr.getValue());
	}

	public String getFileName() {
		HNStringByReference valuePtr = new HNStringByReference();
		NResult.check(NFileEnumeratorGetFileName(this.getHandle(), valuePtr));
		try {
			// The value is copied into a Java String before the finally block frees the native
			// string, so the returned value does not depend on native memory.
			return NTypes.toString(valuePtr.getValue());
		} finally {
			NTypes.free(valuePtr.getValue());
		}
	}

	public boolean moveNext() {
		BooleanByReference valuePtr = new BooleanByReference();
		// The native call writes into valuePtr, and the status is checked before that value is
		// read.
		NResult.check(NFileEnumeratorMoveNext(this.getHandle(), valuePtr));
		return valuePtr.getValue();
	}
}
