package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Specifies biometric template format. Template formats are:
 * <ul>
 * <li><code>Proprietary</code> &ndash; Neurotechnology proprietary format. Biometric templates in this format are optimized for fast template operations, e.g. template matching, merging, etc.
 * <li><code>MocCompact</code> &ndash; Compressed format compliant with ISO/IEC Finger Minutiae Record Format for Data Interchange.
 * <li><code>MocNormal</code> &ndash; Normal format compliant with ISO/IEC Finger Minutiae Record Format for Data Interchange.
 * </ul>
 */
public enum BiometricTemplateFormat implements NEnum {

	/**
	 * Neurotechnology proprietary format. Biometric templates in this format are optimized for fast template operations, e.g. template matching, merging, etc.
	 */
	PROPRIETARY(0),
	/**
	 * Compressed format compliant with ISO/IEC Finger Minutiae Record Format for Data Interchange.
	 */
	MOC_COMPACT(1),
	/**
	 * Normal format compliant with ISO/IEC Finger Minutiae Record Format for Data Interchange.
	 */
	MOC_NORMAL(2);

	/**
	 * Java creates the constants before this field is initialized. The map is keyed by each
	 * constant's value, so for example 2 maps to MOC_NORMAL.
	 */
	private static final Map<Integer, BiometricTemplateFormat> lookup = NTypes.getEnumMap(BiometricTemplateFormat.class);
	/**
	 * The integer exchanged with the native library. get(int) and getValue() convert through this
	 * field, never through ordinal(), so reordering constants keeps the numbers but editing them
	 * does not.
	 */
	private int value;

	static {
		// Bound to the biometrics library rather than the core one.
		Native.register(BiometricTemplateFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nt) {
				return BiometricTemplateFormatTypeOf(nt);
			}
		}, BiometricTemplateFormat.class); 
	}

	private BiometricTemplateFormat(int value) {
		this.value = value;
	}

	static native int BiometricTemplateFormatTypeOf(HNObjectByReference nt);

	/**
	 * Gets the BiometricTemplateFormat enumerated constant from the specified integral value.
	 * @param value An integral value.
	 * @return The BiometricTemplateFormat enumerated constant.
	 */
	public static BiometricTemplateFormat get(int value) {
		// Lookup goes through the map built from the constant values above.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the native type of this enumeration.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nt = new HNObjectByReference();
		int result = BiometricTemplateFormatTypeOf(nt);
		NResult.check(result);
		HNObject temp = nt.getValue();
		try {
			// Clearing temp hands the reference to the returned type. If fromHandle throws,
			// finally releases it.
			NType type = NObject.fromHandle(temp, true, true, NType.class);
			temp = null;
			return type;
		} finally {
			NObject.unref(temp);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
