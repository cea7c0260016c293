package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Extended data block within a fingerprint representation of a BDIF biometric data block.
 */
public final class BDIFFPExtendedData {

	/**
	 * Extended data type ID. {@see BDIFFPExtendedDataTypeID}
	 */
	public short code;

	/**
	 * Data encapsulated in this property.
	 */
	public NBuffer data;

	/**
	 * Constructs BDIF extended data object with given values.
	 * 
	 * @param code extended data code.
	 * @param data data of block.
	 */
	public BDIFFPExtendedData(short code, NBuffer data) {
		this.code = code;
		this.data = data;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * Formats this block natively. Native resources are released in reverse order by the nested
	 * finally blocks, also when NResult.check throws. The pattern may be null, as toString()
	 * passes it.
	 */
	public final String toString(String pattern) {
		NStringWrapper _pattern = new NStringWrapper(pattern);
		try {
			BDIFFPExtendedDataData _struct = new BDIFFPExtendedDataData();
			try {
				_struct.setObject(this);
				HNStringByReference _value = new HNStringByReference();
				NResult.check(BdifFPExtendedDataToStringN(_struct, _pattern.getHandle(), _value));
				HNString _hValue = _value.getValue();
				try {
					// The Java string is built before the finally frees the native one, because a
					// return value is evaluated before finally runs.
					return NTypes.toString(_hValue);
				} finally {
					NTypes.free(_hValue);
				}
			} finally {
				_struct.dispose();
			}
		} finally {
			_pattern.dispose();
		}
	}

	private static native int BdifFPExtendedDataToStringN(BDIFFPExtendedDataData data, HNString pattern, HNStringByReference result);

	static native int BdifFPExtendedDataTypeOf(HNObjectByReference result);

	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPExtendedDataTypeOf(_result));
		HNObject _hValue = _result.getValue();
		try {
			// If fromHandle throws, the finally still unreferences the handle; on success the
			// handle is handed over to the returned type.
			NType _type = NObject.fromHandle(_hValue, true, true, NType.class);
			// the returned object now owns the handle
			_hValue = null;
			return _type;
		} finally {
			NObject.unref(_hValue);
		}
	}

	static {
		// Native methods must be registered before the callback below, which calls one, can run.
		Native.register(BDIFFPExtendedData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPExtendedDataTypeOf(result);
			}
		}, BDIFFPExtendedData.class, BDIFFPExtendedDataData.class);
	}
}
