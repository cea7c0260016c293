/*
 * Copies a BDIFFPAnnotation into and out of a fixed 8-byte block, decoding the finger position
 * with BDIFFPPosition.get and the code with BDIFFPAnnotationCode.get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPAnnotation;
import com.pelnenor.biometrics.standards.BDIFFPAnnotationCode;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native annotation: int finger position at 0, int annotation code at 4.
 */
public final class BDIFFPAnnotationData extends NStructure<BDIFFPAnnotation> {

	public BDIFFPAnnotationData() {
		super(8);
	}

	@Override
	protected BDIFFPAnnotation doGetObject() {
		return new BDIFFPAnnotation(BDIFFPPosition.get(getInt(0)), BDIFFPAnnotationCode.get(getInt(4)));
	}

	@Override
	protected void doSetObject(BDIFFPAnnotation value) {
		// Both fields are checked before writing, so a null throws without leaving a half-written
		// block.
		if (value.fingerPosition == null) throw new NullPointerException("fingerPosition");
		if (value.annotationCode == null) throw new NullPointerException("annotationCode");
		setInt(0, value.fingerPosition.getValue());
		setInt(4, value.annotationCode.getValue());
	}

}
