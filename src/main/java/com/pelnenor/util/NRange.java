package com.pelnenor.util;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.jna.NRangeData;
import com.sun.jna.Native;

/**
 * A value range which holds its two bounds.
 */
public final class NRange {

	static {
		// Registers the native type as a structure marshalled through NRangeData.
		Native.register(NRange.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NRangeTypeOf(ref);
			}
		}, NRange.class, NRangeData.class);
	}

	/**
	 * <b>int</b> Lower bound.
	 */
	public int from;

	/**
	 * <b>int</b> Upper bound.
	 */
	public int to;

	public NRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	static native int NRangeTypeOf(HNObjectByReference typePtr);

}
