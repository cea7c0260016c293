package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native feature point: the confidence byte at offset 0, a padding byte, then code
 * at 2, x at 4 and y at 6.
 */
public final class NLFeaturePointData extends NStructure<NLFeaturePoint> {

	public NLFeaturePointData() {
		super(8);
	}

	@Override
	protected NLFeaturePoint doGetObject() {
		return new NLFeaturePoint(getShort(2), getShort(4), getShort(6), getByte(0));
	}

	@Override
	protected void doSetObject(NLFeaturePoint value) {
		setByte(0, value.confidence);
		// Zeroes the padding byte so nothing left over from a previous value remains.
		setByte(1, (byte) 0);
		setShort(2, value.code);
		setShort(4, value.x);
		setShort(6, value.y);
	}

}
