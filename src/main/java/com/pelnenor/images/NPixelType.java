/*
 * Enumerates the pixel types a format can report, each tied to a fixed native code, and converts
 * native codes back to constants through a lookup map. The static initializer binds the native
 * predicates used by canBeIndexed and isValid, and registers the enum with NTypeMap.
 * NPixelFormat.getPixelType relies on get to turn its native result into a constant.
 */
package com.pelnenor.images;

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

public enum NPixelType implements NEnum {

	UNDEFINED(0),
	GRAYSCALE(1),
	RGB(3);

	private int value;

	/**
	 * Enum static fields are initialized after the constants exist, so this map is built from the
	 * complete set before get can first be called.
	 */
	private static final Map<Integer, NPixelType> lookup = NTypes.getEnumMap(NPixelType.class);

	static {
		Native.register(NPixelType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			public int typeOf(HNObjectByReference hType) {
				return NPixelTypeTypeOf(hType);
			}
		}, NPixelType.class);
	}

	NPixelType(int value) {
		this.value = value;
	}

	/**
	 * Maps a raw native code back to a constant through the lookup map.
	 */
	public static NPixelType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Answered natively from the constant's code, with no status check.
	 */
	public boolean canBeIndexed() {
		return NPixelTypeCanBeIndexed(value);
	}

	private static native boolean NPixelTypeCanBeIndexed(int pixelType);

	public int getValue() {
		return value;
	}

	public boolean isValid() {
		return NPixelTypeIsValid(value);
	}

	private static native boolean NPixelTypeIsValid(int pixelType);

	static native int NPixelTypeTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference hType = new HNObjectByReference();
		int result = NPixelTypeTypeOf(hType);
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
