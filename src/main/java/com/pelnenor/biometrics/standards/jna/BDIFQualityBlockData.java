package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFQualityBlock;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 6-byte native quality block: score byte at 0, a padding byte, algorithm vendor id at 2
 * and algorithm id at 4.
 */
public final class BDIFQualityBlockData extends NStructure<BDIFQualityBlock> {

	public BDIFQualityBlockData() {
		super(6);
	}

	@Override
	protected BDIFQualityBlock doGetObject() {
		return new BDIFQualityBlock(getByte(0), getShort(2), getShort(4));
	}

	@Override
	protected void doSetObject(BDIFQualityBlock value) {
		setByte(0, value.qualityScore);
		// Zeroes the padding byte so nothing left over from a previous value remains.
		setByte(1, (byte) 0);
		setShort(2, value.qualityAlgorithmVendorId);
		setShort(4, value.qualityAlgorithmId);
	}

}
