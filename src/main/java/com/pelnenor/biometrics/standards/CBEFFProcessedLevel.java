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
 * Processing level of CBEFF biometric data.
 */
public enum CBEFFProcessedLevel implements NEnum {
	/**
	 * No information provided.
	 */
	NO_INFORMATION_GIVEN(0),
	/**
	 * Raw processing level.
	 */
	RAW(1),
	/**
	 * Intermediate processing level.
	 */
	INTERMEDIATE(2),
	/**
	 * Processed processing level.
	 */
	PROCESSED(4),
	/**
	 * Score processing level.
	 */
	SCORE(8),
	/**
	 * Decision processing level.
	 */
	DECISION(9),
	/**
	 * Biographic processing level.
	 */
	BIOGRAPHIC(10);

	/**
	 * Values skip 3 and 5 to 7, so get() maps through this table instead of by ordinal. It is
	 * built after the constants exist, because enum statics run in declaration order.
	 */
	private static final Map<Integer, CBEFFProcessedLevel> lookup = NTypes.<CBEFFProcessedLevel>getEnumMap(CBEFFProcessedLevel.class);
	private int value;

	static {
		// Binds the native method below. This must come before the registration, whose callback
		// calls that method.
		Native.register(CBEFFProcessedLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffProcessedLevelTypeOf(hType);
			}
		}, CBEFFProcessedLevel.class);
	}

	private CBEFFProcessedLevel(int value) {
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
	public static CBEFFProcessedLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets native type of this class.
	 *
	 * @return native type of this class
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		// The native status is checked before the out-handle is read, so a failed call never gets
		// wrapped.
		NResult.check(CbeffProcessedLevelTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			// Releases the handle only when wrapping it threw. On success hType is null here and
			// the returned NType keeps it.
			NObject.unref(hType);
		}
	}

	static native int CbeffProcessedLevelTypeOf(HNObjectByReference hType);

}
