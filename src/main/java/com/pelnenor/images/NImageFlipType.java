/*
 * Maps native image-flip flag values to enum constants and back, and registers the enum with the
 * native type map when the class loads. get resolves a single value through lookup, while getSet
 * splits a combined value into every constant whose bits it contains.
 */
package com.pelnenor.images;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Mirroring of an image, one bit per axis.
 */
public enum NImageFlipType implements NEnum {

	;

	/**
	 * Declared before the static block, so the map is built before registration runs.
	 */
	private static final Map<Integer, NImageFlipType> lookup = NTypes.getEnumMap(NImageFlipType.class);

	static {
		Native.register(NImageFlipType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NImageFlipTypeTypeOf(pType);
			}
		}, NImageFlipType.class);
	}

	static native int NImageFlipTypeTypeOf(HNObjectByReference pType);

	private int value;

	private NImageFlipType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NImageFlipType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Reads value as bit flags. 0 gives an empty set, and any bit not
	 * covered by a constant throws.
	 */
	public static EnumSet<NImageFlipType> getSet(int value) {
		EnumSet<NImageFlipType> set = EnumSet.noneOf(NImageFlipType.class);
		for (Map.Entry<Integer, NImageFlipType> entry : lookup.entrySet()) {
			// A key counts when all of its bits are in value; key 2 matches value 3 because 2 & 3
			// == 2.
			if ((entry.getKey() & value) == entry.getKey()) {
				set.add(entry.getValue());
			}
		}
		if (value != NTypes.getValue(set)) {
			throw new IllegalArgumentException("value contains unknown bit");
		}
		return set;
	}

}
