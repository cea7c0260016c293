package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

import java.util.EnumSet;
import java.util.Map;

/**
 * Each constant is a single bit, so several can be set in one int. For example, NEUTRAL | SMILE
 * gives 0x00000006.
 */
public enum BDIFFaceExpressionBitMask implements NEnum {

	/**
	 * Facial expression specified using appropriate bit mask bits.
	 */
	SPECIFIED(0x00000001),
	/**
	 * The face is in a neutral position. <b>Smiling</b>, <b>raised brows</b> and <b>squinting</b> are prohibited.
	 */
	NEUTRAL(0x00000002),
	SMILE(0x00000004),
	/**
	 * The eyebrows are lifted.
	 */
	RAISED_BROWS(0x00000008),
	/**
	 * The subject looks away from the camera on the vertical and/or horizontal plane.
	 */
	EYES_AWAY(0x00000010),
	SQUINTING(0x00000020),
	FROWNING(0x00000040),
	/**
	 * Expression as defined by the vendor identified by the creation data field. The fact that an image of a face is of type
	 * <b>VENDOR</b> or consists of any expression bits that are set to 1 does not mean that the subject's eyes are
	 * open, nor the subject's mouth is closed. To indicate whether or not the eyes and/or mouth are open, and the gaze
	 * direction the <b>MOUTH_OPEN</b> and <b>BLINK</b> property bits, and <b>EYES_AWAY</b> expression bit,
	 * as well as corresponding eye coordinates fields are used.
	 */
	VENDOR(0x00000080);

	/**
	 * Keyed by getValue. It is declared before the static block, so it is built before the native
	 * registration runs.
	 */
	private static final Map<Integer, BDIFFaceExpressionBitMask> lookup = NTypes.getEnumMap(BDIFFaceExpressionBitMask.class);

	static {
		// Binds this class's native methods by name, so BdifFaceExpressionBitMaskTypeOf must keep
		// its exact spelling. This runs before addEnum so that the callback reaches a bound
		// method.
		Native.register(BDIFFaceExpressionBitMask.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceExpressionBitMaskTypeOf(phType);
			}
		}, BDIFFaceExpressionBitMask.class);
	}

	private int value;

	private BDIFFaceExpressionBitMask(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static BDIFFaceExpressionBitMask get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Takes a combined mask such as 0x00000006, not the value of one constant as get does.
	 */
	public static EnumSet<BDIFFaceExpressionBitMask> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, BDIFFaceExpressionBitMask.class);
	}

	static native int BdifFaceExpressionBitMaskTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFaceExpressionBitMaskTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Clearing hType hands the handle to the returned NType. The finally block is left to
			// release it only when fromHandle throws.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
}
