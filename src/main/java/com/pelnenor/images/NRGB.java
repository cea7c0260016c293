/*
 * Holds a mutable RGB triple in Java and uses the native library only for formatting and for the
 * type lookup. toString copies the fields into an NRGBData structure, passes it to the native
 * formatter along with an optional format string, and frees every native resource it created.
 * nativeTypeOf wraps the native type handle for the structure.
 */
package com.pelnenor.images;

import com.pelnenor.images.jna.NRGBData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

public final class NRGB {

	/**
	 * Plain mutable channel values with no range check. The native side sees them only when
	 * toString copies them into an NRGBData.
	 */
	public int red;
	public int green;
	public int blue;

	static {
		Native.register(NRGB.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			public int typeOf(HNObjectByReference phType) {
				return NRgbTypeOf(phType);
			}
		}, NRGB.class, NRGBData.class);
	}

	/**
	 * Starts the triple as 0, 0, 0.
	 */
	public NRGB() {
		this(0, 0, 0);
	}

	public NRGB(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	private static native int NRgbToStringN(NRGBData rgb, HNString format, HNStringByReference hMediaFormat);

	@Override
	public final String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		NStringWrapper hFormat = new NStringWrapper(format);
		try {
			// A temporary native structure. setObject copies this object's fields into it, and
			// dispose in the finally block runs whatever the native call returns.
			NRGBData value = new NRGBData();
			try {
				value.setObject(this);
				HNStringByReference phMediaFormat = new HNStringByReference();
				int result = NRgbToStringN(value, hFormat.getHandle(), phMediaFormat);
				NResult.check(result);
				HNString hMediaFormat = phMediaFormat.getValue();
				try {
					return NTypes.toString(hMediaFormat);
				} finally {
					NTypes.free(hMediaFormat);
				}
			} finally {
				value.dispose();
			}
		} finally {
			hFormat.dispose();
		}
	}

	static native int NRgbTypeOf(HNObjectByReference phType);

	/**
	 * Uses the same handle ownership as NPixelFormat.nativeTypeOf: the handle is cleared once
	 * fromHandle wraps it, and it reaches unref only if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		int result = NRgbTypeOf(hType);
		NResult.check(result);
		HNObject handle = hType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}
}
