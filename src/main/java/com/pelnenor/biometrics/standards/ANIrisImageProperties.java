package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANIrisImagePropertiesData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Iris image properties
public final class ANIrisImageProperties {

	//** Horizontal orientation of the eye
	public BDIFIrisOrientation horzOrientation;
	//** Vertical orientation of the eye
	public BDIFIrisOrientation vertOrientation;
	//** Type of scan
	public BDIFIrisScanType scanType;

	/**
	 * Defaults both orientations and the scan type to UNDEFINED.
	 */
	public ANIrisImageProperties() {
		this(BDIFIrisOrientation.UNDEFINED, BDIFIrisOrientation.UNDEFINED, BDIFIrisScanType.UNDEFINED);
	}

	/**
	 * Fields are stored exactly as given, with no null or consistency checks between horizontal
	 * and vertical orientation.
	 */
	public ANIrisImageProperties(BDIFIrisOrientation horzOrientation, BDIFIrisOrientation vertOrientation, BDIFIrisScanType scanType) {
		this.horzOrientation = horzOrientation;
		this.vertOrientation = vertOrientation;
		this.scanType = scanType;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The native status is checked before pType is read.
		NResult.check(ANIrisImagePropertiesTypeOf(pType));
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
		// Binding must happen before addStructure, since the registered callback invokes the
		// native method.
		Native.register(ANIrisImageProperties.class, NBiometrics.NATIVE_LIBRARY);
		// Links this class and ANIrisImagePropertiesData to the native type.
		// Callback that lets NTypeMap obtain this structure's native type descriptor.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANIrisImageProperties.ANIrisImagePropertiesTypeOf(pType);
			}
		}, ANIrisImageProperties.class, ANIrisImagePropertiesData.class);
	}

	static native int ANIrisImagePropertiesTypeOf(HNObjectByReference pType);

}
