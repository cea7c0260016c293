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
 * Code to identify extended data type in fingerprint extended data.
 */
public enum BDIFFPExtendedDataTypeID implements NEnum {
	/**
	 * Reserved for future use
	 */
	RESERVED_FOR_FUTURE(0),
	/**
	 * Segmentation (Request about segmentation of fingerprint or encrypted payload)
	 */
	SEGMENTATION(1),
	/**
	 * Annotation (Request about annotation of fingerprint or encrypted payload)
	 */
	ANNOTATION(2),
	/**
	 * Comment (Request comment about violations of the standard in the fingerprint data.)
	 */
	COMMENT(3);

	/**
	 * Enum static fields initialize after the constants, so the map sees all four.
	 */
	private static final Map<Integer, BDIFFPExtendedDataTypeID> lookup = NTypes.getEnumMap(BDIFFPExtendedDataTypeID.class);
	private int value;

	/**
	 * Codes must stay unique because lookup is keyed by value; two constants with one code could
	 * not both be found.
	 */
	private BDIFFPExtendedDataTypeID(int value) {
		this.value = value;
	}

	static native int BdifFPExtendedDataTypeIdTypeOf(HNObjectByReference result);

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Get BDIFFPExtendedDataTypeID from integer value.
	 * @param value value
	 * @return BDIFFPExtendedDataTypeID for the value
	 */
	public static BDIFFPExtendedDataTypeID get(int value) {
		// Example: get(3) returns COMMENT and get(0) returns RESERVED_FOR_FUTURE.
		return NTypes.getEnum(value, lookup);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPExtendedDataTypeIdTypeOf(_result));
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
		// Registration comes first because the callback passed to addEnum calls a native method.
		Native.register(BDIFFPExtendedDataTypeID.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPExtendedDataTypeIdTypeOf(result);
			}
		}, BDIFFPExtendedDataTypeID.class);
	}

}
