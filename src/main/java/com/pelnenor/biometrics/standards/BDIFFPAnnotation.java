package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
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

}
