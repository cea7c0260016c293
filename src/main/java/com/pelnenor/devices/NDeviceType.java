package com.pelnenor.devices;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Kinds of devices, one bit each, combined into a set.
 */
public enum NDeviceType implements NEnum {

	CAMERA(0x01),

	MICROPHONE(0x02),

	PALM_SCANNER(0x10);

	private static final Map<Integer, NDeviceType> lookup = NTypes.getEnumMap(NDeviceType.class);

	static {
		Native.register(NDeviceType.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NDeviceTypeTypeOf(pType);
			}
		}, NDeviceType.class);
	}

	static native int NDeviceTypeTypeOf(HNObjectByReference pType);

	private int value;

	private NDeviceType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NDeviceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Reads value as bit flags. For example, 3 gives {CAMERA, MICROPHONE}, 0 gives an empty set,
	 * and any bit not covered by a constant throws.
	 */
	public static EnumSet<NDeviceType> getSet(int value) {
		EnumSet<NDeviceType> set = EnumSet.noneOf(NDeviceType.class);
		for (Map.Entry<Integer, NDeviceType> entry : lookup.entrySet()) {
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
