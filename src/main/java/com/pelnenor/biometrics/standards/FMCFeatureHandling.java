/*
 * Links integer codes for FMC feature-handling flags to enum constants, and gives the native
 * library a type descriptor for the enum. Class initialization binds the native type function and
 * registers it with NTypeMap. After that, get and getSet turn codes back into constants, and
 * nativeTypeOf wraps the native type handle in an NType.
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

@Deprecated
public enum FMCFeatureHandling implements NEnum {

	/**
	 * The values are distinct powers of two, so flags combine without overlap: CORE_POINTS |
	 * CELL_QUALITY gives 2 | 8 = 10.
	 */
	RIDGE_COUNTS(1),
	CORE_POINTS(2),
	DELTA_POINTS(4),
	CELL_QUALITY(8);

	private static final Map<Integer, FMCFeatureHandling> lookup = NTypes.getEnumMap(FMCFeatureHandling.class);
	private int value;

	static { 
		// This binding runs during class initialization, so calling get or nativeTypeOf first
		// triggers it before any native call.
		Native.register(FMCFeatureHandling.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return FmcFeatureHandlingTypeOf(reference);
			}
		}, FMCFeatureHandling.class);

	}

	FMCFeatureHandling(int value) {
		this.value = value;
	}

	static native int FmcFeatureHandlingTypeOf(HNObjectByReference type);

	public static FMCFeatureHandling get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<FMCFeatureHandling> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, FMCFeatureHandling.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hhType = new HNObjectByReference();
		NResult.check(FmcFeatureHandlingTypeOf(hhType));
		HNObject hType = hhType.getValue();
		// If fromHandle throws, hType is still set and the finally block releases it. On success
		// it is set to null first, so the handle now held by type is not released.
		try {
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
