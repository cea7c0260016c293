/*
 * Defines virtual device options as bit flags whose values are distinct powers of two, so several
 * can be combined in one int mask. get maps one value to its constant and getSet decodes a mask
 * into an EnumSet, both through a lookup keyed by value. The static block binds the native type
 * function against the NdmVirtual library and registers this enum with NTypeMap.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum NVirtualDeviceOption implements NEnum {

	CAPTURE_INDEFINETLY(1),
	SUPPORTS_SPOOF_DETECTION(2),
	NO_CAPTURE_STATUS(4),
	RETURN_MULTIPLE_IMAGES(8),
	CAMERA_PUSH_SAMPLES(16);

	/**
	 * Declared before the static block, so the lookup is filled before any registration code runs.
	 */
	private static final Map<Integer, NVirtualDeviceOption> lookup = NTypes.getEnumMap(NVirtualDeviceOption.class);

	static {
		// Reading NdmVirtual.NATIVE_LIBRARY initializes that class first, which loads the library.
		Native.register(NVirtualDeviceOption.class, NdmVirtual.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NVirtualDeviceOptionsTypeOf(pType);
			}
		}, NVirtualDeviceOption.class);
	}

	static native int NVirtualDeviceOptionsTypeOf(HNObjectByReference pType);

	public static NVirtualDeviceOption get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For example, a mask of 5 sets bits 1 and 4, which belong to CAPTURE_INDEFINETLY and
	 * NO_CAPTURE_STATUS.
	 */
	public static EnumSet<NVirtualDeviceOption> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NVirtualDeviceOption.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NVirtualDeviceOptionsTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Nulling the local hands the reference to the wrapper; on failure the finally block
			// releases it.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private int value;

	private NVirtualDeviceOption(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
