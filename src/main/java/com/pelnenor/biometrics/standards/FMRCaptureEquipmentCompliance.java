/*
 * Two compliance flags whose values map back to constants through a lookup table built from the
 * enum. A single native value can be matched to one constant, or a combined value can be expanded
 * to a set. The class also exposes its native type, which is registered when the class loads.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public enum FMRCaptureEquipmentCompliance implements NEnum {

	/**
	 * The values are separate bits, 128 and 1, so they can be combined; 129 carries both.
	 */
	FBI(1 << 7),
	ISO(1);

	private static final Map<Integer, FMRCaptureEquipmentCompliance> lookup = NTypes.getEnumMap(FMRCaptureEquipmentCompliance.class);

	public static FMRCaptureEquipmentCompliance get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Use this instead of get when a value may combine several flags, such as 129.
	 */
	public static EnumSet<FMRCaptureEquipmentCompliance> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, FMRCaptureEquipmentCompliance.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		int result = FmrCaptureEquipmentComplianceTypeOf(pType);
		NResult.check(result);
		HNObject value = pType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private int value;

	private FMRCaptureEquipmentCompliance(int value) {
		this.value = value;
	}

	static native int FmrCaptureEquipmentComplianceTypeOf(HNObjectByReference pType);

	@Override
	public int getValue() {
		return this.value;
	}

	static {
		// Binds the native type function to the library before it is added to the enum type map.
		Native.register(FMRCaptureEquipmentCompliance.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FmrCaptureEquipmentComplianceTypeOf(pType);
			}
		}, FMRCaptureEquipmentCompliance.class);
	}
}
