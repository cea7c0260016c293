/*
 * Enumerates three interpolation modes, each carrying the integer code given in its constructor,
 * and links the enum to the native library's type query for it.
 */
package com.pelnenor.geometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum NInterpolationMode implements NEnum {

	BILINEAR(3), BICUBIC(4), NEAREST_NEIGHBOR(5);

	static {
		// Binds NInterpolationModeTypeOf to the native library before the next static block
		// installs a callback that invokes it.
		Native.register(NInterpolationMode.class, NMedia.NATIVE_LIBRARY);
	}

	static native int NInterpolationModeTypeOf(HNObjectByReference pValue);

	static {
		NTypeMap.addEnum(new NativeTypeOf() {

			public int typeOf(HNObjectByReference pValue) {
				return NInterpolationModeTypeOf(pValue);
			}

		}, NInterpolationMode.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference refValue = new HNObjectByReference();
		NResult.check(NInterpolationModeTypeOf(refValue));
		HNObject value = refValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// the returned object now owns the handle
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Built in a static block after the constants, which Java initializes first, so all three
	 * constants exist when NTypes.getEnumMap reads the class; get(int) relies on this map being
	 * set.
	 */
	private static final Map<Integer, NInterpolationMode> lookup;
	static {
		lookup = NTypes.getEnumMap(NInterpolationMode.class);
	}

	public static NInterpolationMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private NInterpolationMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

}
