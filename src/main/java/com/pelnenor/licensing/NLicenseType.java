/*
 * Mirrors the native license type codes as a Java enum: getValue supplies the int sent to native
 * calls, and get maps a native int back to its constant through a lookup map.
 */
package com.pelnenor.licensing;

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

public enum NLicenseType implements NEnum {

	/** Standalone license. */
	SINGLE_COMPUTER(0),

	/** Concurrent floating license. */
	CONCURRENT(1),

	/** Signed offline license. */
	SIGNED(2);

	/**
	 * Built from the enum's values when the class initializes, after the constants exist, so get
	 * can find a constant by its code.
	 */
	private static final Map<Integer, NLicenseType> lookup = NTypes.getEnumMap(NLicenseType.class);
	private int value;

	static {
		Native.register(NLicenseType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLicenseTypeTypeOf(typeRef);
			}
		}, NLicenseType.class);
	}

	private NLicenseType(int v) {
		this.value = v;
	}

	/*
	 * Native functions
	 */
	static native int NLicenseTypeTypeOf(HNObjectByReference pnType);

	/**
	 * For example, get(0) returns SINGLE_COMPUTER; codes outside 0 to 2 are left to
	 * NTypes.getEnum.
	 */
	public static NLicenseType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets type description of this class.
	 *
	 * @return type description of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pnType = new HNObjectByReference();
		NResult.check(NLicenseTypeTypeOf(pnType));
		HNObject handle = pnType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
