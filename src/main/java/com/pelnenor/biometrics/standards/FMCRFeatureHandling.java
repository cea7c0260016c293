/*
 * Links integer codes for FMCR feature-handling flags to enum constants, and supplies the native
 * library with an NType descriptor. Loading the class binds FmcrFeatureHandlingTypeOf and
 * registers it with NTypeMap. After that, get maps one code, getSet maps a combined code, and
 * nativeTypeOf wraps the native type handle.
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

public enum FMCRFeatureHandling implements NEnum {

	/**
	 * Each value is its own bit, so RIDGE_COUNTS | DELTA_POINTS = 1 | 4 = 5 keeps both flags
	 * distinguishable.
	 */
	RIDGE_COUNTS(1),
	CORE_POINTS(2),
	DELTA_POINTS(4),
	CELL_QUALITY(8);

	/**
	 * Enum constants are created first, so this map is built from the finished constants before
	 * the static block below runs.
	 */
	private static final Map<Integer, FMCRFeatureHandling> LOOKUP = NTypes.getEnumMap(FMCRFeatureHandling.class);
	private final int value;

	static { 
		// Native calls are only possible after this binding, which class initialization performs
		// before get or nativeTypeOf can run.
		Native.register(FMCRFeatureHandling.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return FmcrFeatureHandlingTypeOf(reference);
			}
		}, FMCRFeatureHandling.class);

	}

	FMCRFeatureHandling(int value) {
		this.value = value;
	}

	static native int FmcrFeatureHandlingTypeOf(HNObjectByReference type);

	public static FMCRFeatureHandling get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static EnumSet<FMCRFeatureHandling> getSet(int value) {
		return NTypes.getEnumSet(value, LOOKUP, FMCRFeatureHandling.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hhType = new HNObjectByReference();
		NResult.check(FmcrFeatureHandlingTypeOf(hhType));
		HNObject hType = hhType.getValue();
		try {
			// The handle passes to the returned NType. If this call throws, hType stays set and
			// the finally block releases it.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return this.value;
	}

}
