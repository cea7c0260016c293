package com.pelnenor.util;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NIntType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A range of versions packed into one int: the lower NVersion in the high 16 bits, the upper one
 * in the low 16 bits. So 1.0 to 1.4 is 0x01000104.
 */
public final class NVersionRange implements NIntType {

	static {
		Native.register(NVersionRange.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addIntType(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NVersionRangeTypeOf(pType);
			}
		}, NVersionRange.class);
	}

	private final int value;

	/**
	 * Rebuilds a range from its native value; native arrays of ranges are read through this.
	 */
	public NVersionRange(int value) {
		this.value = value;
	}

	public NVersionRange(NVersion from, NVersion to) {
		if (from == null) {
			throw new NullPointerException("from");
		}
		if (to == null) {
			throw new NullPointerException("to");
		}
		value = (from.getValue() << 16) | (to.getValue() & 0xFFFF);
	}

	static native int NVersionRangeTypeOf(HNObjectByReference pType);

	@Override
	public int getValue() {
		return value;
	}

}
