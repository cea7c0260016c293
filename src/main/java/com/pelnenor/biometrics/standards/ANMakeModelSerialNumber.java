/*
 * Holds a device's make, model and serial number as plain strings and registers the class, paired
 * with ANMakeModelSerialNumberData, as a native structure type. The static block binds the native
 * type-of function and hands NTypeMap a callback to it. nativeTypeOf calls the same function and
 * wraps the resulting handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Make/Model/Serial Number field specifier
public final class ANMakeModelSerialNumber {

	//** Make
	public String make;
	//** Model number
	public String model;
	//** Serial number
	public String serialNumber;

	public ANMakeModelSerialNumber() {
		this(null, null, null);
	}

	public ANMakeModelSerialNumber(String make, String model, String serialNumber) {
		this.make = make;
		this.model = model;
		this.serialNumber = serialNumber;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANMakeModelSerialNumberTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only when fromHandle failed before ownership passed to the
			// NType.
			NObject.unref(handle);
		}
	}

	static {
		Native.register(ANMakeModelSerialNumber.class, NBiometrics.NATIVE_LIBRARY);
		// Registers both this class and ANMakeModelSerialNumberData against the native type that
		// the callback returns.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANMakeModelSerialNumber.ANMakeModelSerialNumberTypeOf(pType);
			}
		}, ANMakeModelSerialNumber.class, ANMakeModelSerialNumberData.class);
	}

	static native int ANMakeModelSerialNumberTypeOf(HNObjectByReference pType);

}
