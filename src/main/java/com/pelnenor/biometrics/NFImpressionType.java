package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Friction-ridge impression types. The codes are the impression type codes of the ANSI/NIST records
 * (live-scan plain 0, live-scan palm 10).
 */
public enum NFImpressionType implements NEnum {

	LIVE_SCAN_PLAIN(0), LIVE_SCAN_PALM(10);

	private static final Map<Integer, NFImpressionType> lookup;
	private int value;

	static {
		// lookup is filled here, after the constants are built, and before the enum is registered.
		lookup = NTypes.getEnumMap(NFImpressionType.class);
		Native.register(NFImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFImpressionTypeTypeOf(pType);
			}

		}, NFImpressionType.class);
	}

	static native int NFImpressionTypeTypeOf(HNObjectByReference pType);

	public static NFImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFImpressionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
