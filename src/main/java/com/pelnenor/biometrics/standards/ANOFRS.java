/*
 * Describes the reading system behind a fingerprint record: its name, its minutiae extraction
 * method and an equipment description. It registers the class, paired with ANOFRSData, as a native
 * structure type. The static block binds ANOfrsTypeOf and gives NTypeMap a callback to it.
 * nativeTypeOf calls the same function and wraps the handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANOFRSData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Originating fingerprint reading system field specifier
public final class ANOFRS {

	//** Name of the reading system
	public String name;
	//** Minutiae extraction method
	public ANFPMinutiaeMethod method;
	//** Equipment description
	public String equipment;

	public ANOFRS() {
		// Both strings start as null and the method starts as UNSPECIFIED.
		this(null, ANFPMinutiaeMethod.UNSPECIFIED, null);
	}

	public ANOFRS(String name, ANFPMinutiaeMethod method, String equipment) {
		this.name = name;
		this.method = method;
		this.equipment = equipment;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANOfrsTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only if fromHandle threw; after success handle is null, so
			// ownership stays with the NType.
			NObject.unref(handle);
		}
	}

	static {
		Native.register(ANOFRS.class, NBiometrics.NATIVE_LIBRARY);
		// Registers ANOFRS and ANOFRSData together against the native type the callback returns.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANOFRS.ANOfrsTypeOf(pType);
			}
		}, ANOFRS.class, ANOFRSData.class);
	}

	static native int ANOfrsTypeOf(HNObjectByReference pType);

}
