/*
 * Maps face temporal semantics codes onto Java constants and registers the enum with NTypeMap via
 * a callback to a native type function that Native.register binds in the static block. The codes
 * are plain values, not bits, so get resolves one code through the lookup and no set form exists;
 * nativeTypeOf wraps the native type handle as an NType.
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

import java.util.Map;

public enum BDIFFaceTemporalSemantics implements NEnum {

	ONE_REPRESENTATION_IS_PRESENT(0x0000),
	RELATIONSHIP_UNSPECIFIED(0x0001),
	IRREGULAR_INTERVALS_SINGLE_SESSION(0x0002),
	IRREGULAR_INTERVALS_MULTIPLE_SESSIONS(0x0003),
	NUMBER_OF_MILLISECONDS(0x0004),
	/**
	 * 0xFFFF is 65535 held in a positive int, so get(0xFFFF) returns this constant; codes 5
	 * through 0xFFFE match none of the listed constants.
	 */
	REGULAR_INTERVALS_EXCEEDING_FFFE(0xFFFF);

	/**
	 * Built before the static block runs, since static initializers run in textual order after the
	 * enum constants exist.
	 */
	private final static Map<Integer, BDIFFaceTemporalSemantics> lookup = NTypes.getEnumMap(BDIFFaceTemporalSemantics.class);

	static {
		Native.register(BDIFFaceTemporalSemantics.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFaceTemporalSemanticsTypeOf(phType);
			}
		}, BDIFFaceTemporalSemantics.class);
	}

	private int value;

	private BDIFFaceTemporalSemantics(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static BDIFFaceTemporalSemantics get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static native int BdifFaceTemporalSemanticsTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BdifFaceTemporalSemanticsTypeOf(phType));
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
