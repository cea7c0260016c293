package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANNISTQualityMetric;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native quality metric: int position at 0, score byte at 4 and three padding
 * bytes.
 */
public final class ANNISTQualityMetricData extends NStructure<ANNISTQualityMetric> {

	public ANNISTQualityMetricData() {
		super(8);
	}

	@Override
	protected ANNISTQualityMetric doGetObject() {
		return new ANNISTQualityMetric(BDIFFPPosition.get(getInt(0)), getByte(4));
	}

	@Override
	protected void doSetObject(ANNISTQualityMetric value) {
		if (value.position == null) throw new NullPointerException("position");
		setInt(0, value.position.getValue());
		setByte(4, value.score);
		// Zeroes the padding so nothing left over from a previous value remains.
		setByte(5, (byte) 0);
		setShort(6, (short) 0);
	}

}
