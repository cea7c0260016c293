/*
 * Links the two FMCR minutia format codes to enum constants and supplies the native library with
 * an NType descriptor. The static initializer binds FmcrMinutiaFormatTypeOf and registers it with
 * NTypeMap. After that, get maps a code to a constant and nativeTypeOf wraps the native type
 * handle.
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

import java.util.Map;

public enum FMCRMinutiaFormat implements NEnum {

	/**
	 * The codes 0 and 1 are plain choices rather than flags, so this enum has no getSet.
	 */
	COMPACT_SIZE(0),
	NORMAL_SIZE(1);

	private static final Map<Integer, FMCRMinutiaFormat> LOOKUP = NTypes.getEnumMap(FMCRMinutiaFormat.class);
	private final int value;

	static { 
		Native.register(FMCRMinutiaFormat.class, NBiometrics.NATIVE_LIBRARY);

		// NTypeMap calls this callback with its own reference, which is forwarded unchanged to the
		// bound native function.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return FmcrMinutiaFormatTypeOf(reference);
			}
		}, FMCRMinutiaFormat.class);
    }

	FMCRMinutiaFormat(int value) {
		this.value = value;
	}

	static native int FmcrMinutiaFormatTypeOf(HNObjectByReference type);

	public static FMCRMinutiaFormat get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hhType = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(hhType));
		HNObject hType = hhType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// After a successful wrap hType is null, so the handle owned by the returned type is
			// not released here.
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return this.value;
	}

}
