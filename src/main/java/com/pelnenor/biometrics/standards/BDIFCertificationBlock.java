/*
 * Plain Java value for a certification block, holding an authority id and a scheme id. It is not
 * an NObject, so loading the class registers it with NTypeMap as a structure, paired with
 * BDIFCertificationBlockData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Certification of a capture device: the certifying authority and the scheme it certified under.
 */
public final class BDIFCertificationBlock {

	static {
		// Bound before the structure registration, whose callback calls BdifCertificationBlockTypeOf.
		Native.register(BDIFCertificationBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifCertificationBlockTypeOf(pType);
			}
		}, BDIFCertificationBlock.class, BDIFCertificationBlockData.class);
	}

	/**
	 * The fields are public and mutable, and the constructor stores its arguments without checks,
	 * so certificationSchemeId may be null.
	 */
	public short certificationAuthorityId;
	public BDIFCertificationSchemeID certificationSchemeId;

	public BDIFCertificationBlock(short certificationAuthorityId, BDIFCertificationSchemeID certificationSchemeId) {
		this.certificationAuthorityId = certificationAuthorityId;
		this.certificationSchemeId = certificationSchemeId;
	}

	static native int BdifCertificationBlockTypeOf(HNObjectByReference pType);

}
