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

import java.util.Map;

/**
 * Finger and palm position codes.
 */
public enum BDIFFPPosition implements NEnum {

	UNKNOWN(0),
	RIGHT_THUMB(1),
	RIGHT_INDEX_FINGER(2),
	RIGHT_MIDDLE_FINGER(3),
	RIGHT_RING_FINGER(4),
	RIGHT_LITTLE_FINGER(5),
	LEFT_THUMB(6),
	LEFT_INDEX_FINGER(7),
	LEFT_MIDDLE_FINGER(8),
	LEFT_RING_FINGER(9),
	LEFT_LITTLE_FINGER(10),
	PLAIN_RIGHT_THUMB(11),
	PLAIN_LEFT_THUMB(12),
	PLAIN_RIGHT_FOUR_FINGERS(13),
	PLAIN_LEFT_FOUR_FINGERS(14),
	PLAIN_THUMBS(15),
	RIGHT_EXTRA_DIGIT(16),
	LEFT_EXTRA_DIGIT(17),
	UNKNOWN_FRICTION_RIDGE(18),
	EJI_OR_TIP(19),
	UNKNOWN_PALM(20),
	RIGHT_FULL_PALM(21),
	RIGHT_WRITERS_PALM(22),
	LEFT_FULL_PALM(23),
	LEFT_WRITERS_PALM(24),
	RIGHT_LOWER_PALM(25),
	RIGHT_UPPER_PALM(26),
	LEFT_LOWER_PALM(27),
	LEFT_UPPER_PALM(28),
	RIGHT_OTHER_PALM(29),
	LEFT_OTHER_PALM(30),
	RIGHT_INTERDIGITAL(31),
	RIGHT_THENAR(32),
	RIGHT_HYPOTHENAR(33),
	LEFT_INTERDIGITAL(34),
	LEFT_THENAR(35),
	LEFT_HYPOTHENAR(36),
	RIGHT_GRASP(37),
	LEFT_GRASP(38),
	RIGHT_INDEX_AND_MIDDLE(40),
	RIGHT_MIDDLE_AND_RING(41),
	RIGHT_RING_AND_LITTLE(42),
	LEFT_INDEX_AND_MIDDLE(43),
	LEFT_MIDDLE_AND_RING(44),
	LEFT_RING_AND_LITTLE(45),
	RIGHT_INDEX_AND_LEFT_INDEX(46),
	RIGHT_INDEX_AND_MIDDLE_AND_RING(47),
	RIGHT_MIDDLE_AND_RING_AND_LITTLE(48),
	LEFT_INDEX_AND_MIDDLE_AND_RING(49),
	LEFT_MIDDLE_AND_RING_AND_LITTLE(50);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, BDIFFPPosition> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(BDIFFPPosition.class);
		Native.register(BDIFFPPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPPositionTypeOf(pType);
			}

		}, BDIFFPPosition.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int BdifFPPositionTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static BDIFFPPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(BdifFPPositionTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private BDIFFPPosition(int value) {
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

}
