/*
 * Holds static helpers that tie java.nio.ByteOrder and this package's enums to native type
 * objects. The static block registers one native type-of function for ByteOrder and another shared
 * by NIOTypes, NSeekOrigin, NFileMode, NFileAccess and NFileShare. getByteOrder and getValue
 * convert between ByteOrder and the codes 0 and 1. The two nativeTypeOf methods return the
 * library's type objects.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.nio.ByteOrder;

public final class NIOTypes {

	static {
		Native.register(NIOTypes.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NByteOrderTypeOf(instance);
			}
		}, ByteOrder.class);
		// A single native type-of function serves NIOTypes and four enums, so NTypeMap resolves
		// each of them through NIOTypesTypeOf.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference instance) {
				return NIOTypesTypeOf(instance);
			}
		},

		NIOTypes.class, NSeekOrigin.class, NFileMode.class, NFileAccess.class, NFileShare.class);
	}

	/**
	 * Prevents creating new instances. This is utility class.
	 */
	private NIOTypes() {

	}

	static native int NByteOrderTypeOf(HNObjectByReference instance);

	static native int NIOTypesTypeOf(HNObjectByReference instance);

	public static NType byteOrderNativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NByteOrderTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// After a successful fromHandle the type owns the handle. Otherwise the finally block
			// unrefs it.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}

	/**
	 * Inverse of getValue: 0 gives LITTLE_ENDIAN and 1 gives BIG_ENDIAN. Any other code throws
	 * UnsupportedOperationException.
	 */
	public static ByteOrder getByteOrder(int value) {
		switch (value) {
		case 0:
			return ByteOrder.LITTLE_ENDIAN;
		case 1:
			return ByteOrder.BIG_ENDIAN;
		default:
			throw new UnsupportedOperationException();
		}
	}

	public static int getValue(ByteOrder value) {
		if (value == null) throw new NullPointerException("value");
		// Compared by identity, which works because ByteOrder exposes only these two shared
		// instances. For example, getValue(ByteOrder.BIG_ENDIAN) returns 1, and getByteOrder(1)
		// returns BIG_ENDIAN again.
		if (value == ByteOrder.LITTLE_ENDIAN) {
			return 0;
		} else if (value == ByteOrder.BIG_ENDIAN) {
			return 1;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference instancePtr = new HNObjectByReference();
		NResult.check(NIOTypesTypeOf(instancePtr));
		HNObject instance = instancePtr.getValue();
		try {
			// Uses the same ownership hand-off as byteOrderNativeTypeOf: the handle is unreffed
			// only if fromHandle threw.
			NType type = NObject.fromHandle(instance, true, true, NType.class);
			// The type now owns the handle
			instance = null;
			return type;
		} finally {
			NObject.unref(instance);
		}
	}
}
