package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANImageSourceTypeData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Image source type specifier
public final class ANImageSourceType {

	//** Image source type
	public BDIFImageSourceType value;
	//** Vendor defined value
	public String vendorValue;

	/**
	 * Defaults to an UNSPECIFIED source with a null vendor value.
	 */
	public ANImageSourceType() {
		this(BDIFImageSourceType.UNSPECIFIED, null);
	}

	public ANImageSourceType(BDIFImageSourceType value, String vendorValue) {
		this.value = value;
		this.vendorValue = vendorValue;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The native status is checked before pType is read.
		NResult.check(ANImageSourceTypeTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static {
		// The native method must be bound before the structure mapping is registered, since the
		// callback invokes it.
		Native.register(ANImageSourceType.class, NBiometrics.NATIVE_LIBRARY);
		// Links this class and ANImageSourceTypeData to the native type.
		// Callback that lets NTypeMap obtain this structure's native type descriptor.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANImageSourceType.ANImageSourceTypeTypeOf(pType);
			}
		}, ANImageSourceType.class, ANImageSourceTypeData.class);
	}

	static native int ANImageSourceTypeTypeOf(HNObjectByReference pType);

}
