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
 * Purpose of CBEFF biometric data. Constants carry explicit int values, and get() resolves them
 * through the lookup map, not by ordinal.
 */
public enum CBEFFPurpose implements NEnum {
	/**
	 * No information given.
	 */
	NO_INFORMATION_GIVEN(0),
	/**
	 * Verify purpose.
	 */
	VERIFY(1),
	/**
	 * Identify purpose.
	 */
	IDENTIFY(2),
	/**
	 * Enroll purpose.
	 */
	ENROLL(3),
	/**
	 * Enroll for verification only purpose.
	 */
	ENROLL_FOR_VERIFICATION_ONLY(4),
	/**
	 * Enroll for identification only purpose.
	 */
	ENROLL_FOR_IDENTIFICATION_ONLY(5),
	/**
	 * Audit purpose.
	 */
	AUDIT(6);

	/**
	 * Filled from the constants' getValue() results. It must follow the constants, because enum
	 * static fields initialize in declaration order.
	 */
	private static final Map<Integer, CBEFFPurpose> lookup = NTypes.<CBEFFPurpose>getEnumMap(CBEFFPurpose.class);
	private int value;

	static {
		// Native binding comes first, since the registered callback calls CbeffPurposeTypeOf.
		Native.register(CBEFFPurpose.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffPurposeTypeOf(hType);
			}
		}, CBEFFPurpose.class);
	}

	private CBEFFPurpose(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns enum representing provided <i>value</i>.
	 *
	 * @param value value
	 * @return enum representing provided value
	 */
	public static CBEFFPurpose get(int value) {
		// Resolves a raw value through the lookup map. Declaration order plays no part.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets native type of this class.
	 * @return native type of this class
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(CbeffPurposeTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// Releases the native handle only when wrapping it into NType threw first.
			NObject.unref(hType);
		}
	}

	static native int CbeffPurposeTypeOf(HNObjectByReference hType);

}
