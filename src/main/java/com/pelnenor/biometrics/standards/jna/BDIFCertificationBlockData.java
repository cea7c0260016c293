/*
 * Copies a BDIFCertificationBlock into and out of a fixed 8-byte block: a short authority id, two
 * padding bytes, and an int scheme id decoded with BDIFCertificationSchemeID.get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFCertificationBlock;
import com.pelnenor.biometrics.standards.BDIFCertificationSchemeID;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native certification block: authority id at 0, two padding bytes, int scheme id
 * at 4.
 */
public final class BDIFCertificationBlockData extends NStructure<BDIFCertificationBlock> {

	public BDIFCertificationBlockData() {
		super(8);
	}

	@Override
	protected BDIFCertificationBlock doGetObject() {
		return new BDIFCertificationBlock(getShort(0), BDIFCertificationSchemeID.get(getInt(4)));
	}

	@Override
	protected void doSetObject(BDIFCertificationBlock value) {
		if (value.certificationSchemeId == null) throw new NullPointerException("certificationSchemeId");
		setShort(0, value.certificationAuthorityId);
		// Zeroes the two padding bytes so no leftover data from an earlier value sits before the
		// int at 4.
		setShort(2, (short) 0);
		setInt(4, value.certificationSchemeId.getValue());
	}

}
