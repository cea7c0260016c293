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
 * Encapsulates a type of minutiae.
 */
public enum BDIFFPMinutiaType implements NEnum {
	/**
	 * FRICTION RIDGE MINUTIA TYPE NONE Corresponds to 1 bit on wire.
	 */
	UNSPECIFIED(-1),
	/**
	 * FRICTION RIDGE MINUTIA TYPE UNKNOWN Corresponds to 2 bit on wire.
	 */
	UNKNOWN(0),
	/**
	 * FRICTION RIDGE MINUTIA TYPE END Corresponds to 2 bit on wire.
	 */
	END(1),
	/**
	 * FRICTION RIDGE MINUTIA TYPE BIFURCATION Corresponds to 2 bit on wire.
	 */
	BIFURCATION(2),
	/**
	 * FRICTION RIDGE MINUTIA TYPE OTHER - shall be used in the case where the algorithm determines that the feature point is neither an end- point nor a bifurcation. Corresponds to 2 bit on wire.
	 */
	OTHER(3);

	/**
	 * The map includes UNSPECIFIED under key -1, so get(-1) returns it. That negative code lies
	 * outside the 2-bit wire codes 0 to 3.
	 */
	private static final Map<Integer, BDIFFPMinutiaType> lookup = NTypes.getEnumMap(BDIFFPMinutiaType.class);
	private int value;

	/**
	 * Wire codes 0 to 3 fit in two bits; OTHER is 3, binary 11. Codes must stay unique because
	 * they key the lookup map.
	 */
	private BDIFFPMinutiaType(int value) {
		this.value = value;
	}

	static native int BdifFPMinutiaTypeTypeOf(HNObjectByReference result);

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Get BDIFFPMinutiaType from integer value.
	 * @param value value
	 * @return BDIFFPMinutiaType for the value
	 */
	public static BDIFFPMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPMinutiaTypeTypeOf(_result));
		HNObject _hValue = _result.getValue();
		try {
			NType _type = NObject.fromHandle(_hValue, true, true, NType.class);
			// the returned object now owns the handle
			_hValue = null;
			return _type;
		} finally {
			NObject.unref(_hValue);
		}
	}

	static {
		// Registration must come before the callback below can call the native method.
		Native.register(BDIFFPMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPMinutiaTypeTypeOf(result);
			}
		}, BDIFFPMinutiaType.class);
	}

}
