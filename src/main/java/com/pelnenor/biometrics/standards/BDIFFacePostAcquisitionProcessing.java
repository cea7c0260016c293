/*
 * Maps post-acquisition processing flags for face images onto Java constants, each holding one bit
 * of an int mask, and links the enum to its native type. Class initialization first builds the
 * value lookup from the constants. It then binds the native method to the biometrics library and
 * registers the enum with NTypeMap through a callback that calls that method. get resolves one
 * code and getSet a combined mask through the shared lookup, while nativeTypeOf asks the native
 * library for the type handle and wraps it.
 */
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

public enum BDIFFacePostAcquisitionProcessing implements NEnum {

	/**
	 * Each constant is a distinct single bit, so a mask of 0x0005 combines ROTATED and
	 * DOWNSAMPLED.
	 */
	ROTATED(0x0001),
	CROPPED(0x0002),
	DOWNSAMPLED(0x0004),
	WHITE_BALANCE_ADJUSTED(0x0008),
	MULTIPLY_COMPRESSED(0x0010),
	INTERPOLATED(0x0020),
	CONTRAST_STRETCHED(0x0040),
	POSE_CORRECTED(0x0080),
	MULTI_VIEW_IMAGE(0x0100),
	AGE_PROGRESSED(0x0200),
	SUPER_RESOLUTION_PROCESSED(0x0400);

	private static final Map<Integer, BDIFFacePostAcquisitionProcessing> lookup = NTypes.getEnumMap(BDIFFacePostAcquisitionProcessing.class);

	static {
		Native.register(BDIFFacePostAcquisitionProcessing.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFacePostAcquisitionProcessingTypeOf(phType);
			}
		}, BDIFFacePostAcquisitionProcessing.class);
	}

	private int value;

	private BDIFFacePostAcquisitionProcessing(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static BDIFFacePostAcquisitionProcessing get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<BDIFFacePostAcquisitionProcessing> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, BDIFFacePostAcquisitionProcessing.class);
	}

	static native int BdifFacePostAcquisitionProcessingTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFacePostAcquisitionProcessingTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}
}
