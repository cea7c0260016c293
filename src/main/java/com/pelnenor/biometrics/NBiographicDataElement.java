/*
 * Holds one element of a biographic data schema as three public, mutable fields, and registers
 * this class with the native library. The static block pairs the class with the native structure
 * NBiographicDataElementData in the type map, so element values can move between Java objects and
 * native calls as that structure.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents a biographic data element of biographic data schema.
 * @see NBiographicDataSchema
 */
public final class NBiographicDataElement {

	/**
	 * Name of element.
	 */
	public String name;
	/**
	 * Database column.
	 */
	public String dbColumn;
	/**
	 * Database type.
	 */
	public NDBType dbType;

	static {
		Native.register(NBiographicDataElement.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference nt) {
				return NBiographicDataElementTypeOf(nt);
			}
		}, NBiographicDataElement.class, NBiographicDataElementData.class); 
	}

	/**
	 * Initialize new instance.
	 */
	public NBiographicDataElement(String name, String dbColumn, NDBType dbType) {
		super();
		// The constructor stores the three values exactly as given; no argument is checked, so
		// null names or a null type are accepted here.
		this.name = name;
		this.dbColumn = dbColumn;
		this.dbType = dbType;
	}

	static native int NBiographicDataElementTypeOf(HNObjectByReference nt);

	/**
	 * Gets the native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference nt = new HNObjectByReference();
		int result = NBiographicDataElementTypeOf(nt);
		NResult.check(result);
		// The handle is released in finally only while temp is non-null, which happens just when
		// fromHandle throws; after a successful wrap, temp is cleared and the NType keeps the
		// reference.
		HNObject temp = nt.getValue();
		try {
			NType type = NObject.fromHandle(temp, true, true, NType.class);
			temp = null;
			return type;
		} finally {
			NObject.unref(temp);
		}
	}
}
