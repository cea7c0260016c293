/*
 * Maps native quarter-turn rotation values to enum constants through a value-keyed lookup map, and
 * registers the enum with the native type map when the class loads, so each value resolves to one
 * constant.
 */
package com.pelnenor.images;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Clockwise rotation in quarter turns; the values are the low two bits of NImageRotateFlipType.
 */
public enum NImageRotateType implements NEnum {

	;

	private static final Map<Integer, NImageRotateType> lookup = NTypes.getEnumMap(NImageRotateType.class);

	static {
		Native.register(NImageRotateType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NImageRotateTypeTypeOf(pType);
			}
		}, NImageRotateType.class);
	}

	static native int NImageRotateTypeTypeOf(HNObjectByReference pType);

	private int value;

	private NImageRotateType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NImageRotateType get(int value) {
		// What happens for a value with no constant is decided by NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}

}
