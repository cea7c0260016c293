package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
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

	public NRange() {
		this(0, 0);
	}

	public NRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(NRangeTypeOf(typePtr));
		HNObject typeHndl = typePtr.getValue();
		try {
			NType type = NObject.fromHandle(typeHndl, true, true, NType.class);
			// the returned object now owns the handle
			typeHndl = null;
			return type;
		} finally {
			NObject.unref(typeHndl);
		}
	}

	static native int NRangeTypeOf(HNObjectByReference typePtr);

}
