package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Annotation of a finger view: which finger, and why it has no image.
 */
public final class BDIFFPAnnotation {

	static {
		// Bound before the structure registration, whose callback calls BdifFPAnnotationTypeOf.
		Native.register(BDIFFPAnnotation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifFPAnnotationTypeOf(pType);
			}
		}, BDIFFPAnnotation.class, BDIFFPAnnotationData.class);
	}

	public BDIFFPPosition fingerPosition;
	public BDIFFPAnnotationCode annotationCode;

	public BDIFFPAnnotation(BDIFFPPosition fingerPosition, BDIFFPAnnotationCode annotationCode) {
		this.fingerPosition = fingerPosition;
		this.annotationCode = annotationCode;
	}

	static native int BdifFPAnnotationTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(BdifFPAnnotationTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

}
