/*
 * Stores a version as one short, with the major number in the high byte and the minor in the low
 * byte, and offers comparison, equality, hashing and native string formatting over that packed
 * value. The static initializer binds the native methods and registers NVersion with NTypeMap on
 * first use of the class, before any native call. Both parts are signed bytes, so each must lie in
 * -128 to 127.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NShortType;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class NVersion implements NShortType, Comparable<NVersion> {

	static {
		Native.register(NVersion.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addShortType(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NVersionTypeOf(pType);
			}
		}, NVersion.class);
	}
	/**
	 * Packed value; new NVersion(2, 5) stores 0x0205, which is 517.
	 */
	private short value;

	public NVersion() {
		value = (short) 0;
	}

	public NVersion(int major, int minor) {
		if (major < Byte.MIN_VALUE || major > Byte.MAX_VALUE) {
			throw new IllegalArgumentException("major");
		}
		if (minor < Byte.MIN_VALUE || minor > Byte.MAX_VALUE) {
			throw new IllegalArgumentException("minor");
		}
		// Masking minor keeps its sign bits out of the major byte: major 1, minor -1 gives 0x01FF,
		// and getMinor casts 0xFF back to -1.
		value = (short) ((major << 8) | (minor & 0xFF));
	}
	
	public NVersion(short value) {
		this.value = value;
	}

	private native static int NVersionToStringN(short value, HNString pbstrString, HNStringByReference pString);

	static native int NVersionTypeOf(HNObjectByReference pType);

	/**
	 * Gets NVersion native type.
	 *
	 * @return NVersion native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NVersionTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType rt = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle has passed to rt
			hType = null;
			return rt;
		} finally {
			NObject.unref(hType);
		}
	}

	@Override
	public int compareTo(NVersion other) {
		// Compares the signed packed shorts, so the major byte dominates: 1.0 (256) sorts after
		// 0.127 (127).
		return value < other.value ? -1 : value > other.value ? 1 : 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof NVersion) {
			NVersion other = (NVersion) obj;
			result = value == other.value;
		}
		return result;
	}

	public int getMajor() {
		// Shifting then casting to byte restores a negative major, since the shift keeps the sign
		// of the short.
		return (byte) (value >> 8);
	}

	public int getMinor() {
		return (byte) value;
	}

	@Override
	public short getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both depend only on value.
		return value + 31;
	}

	@Override
	public final String toString() {
		return toString(null);
	}

	/**
	 * Converts the value of this instance to its equivalent string representation.
	 *
	 * @param format A format string for version string representation.
	 * @return The string representation of the value of this instance, as specified by format.
	 */
	public final String toString(String format) {
		NStringWrapper formatN = new NStringWrapper(format);
		try {
			HNStringByReference pString = new HNStringByReference();
			// The format string, possibly null, is wrapped for the native call, and the native
			// string it returns is freed after conversion even if that conversion throws.
			NResult.check(NVersionToStringN(value, formatN.getHandle(), pString));
			HNString hString = pString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		} finally {
			formatN.dispose();
		}
	}
}
