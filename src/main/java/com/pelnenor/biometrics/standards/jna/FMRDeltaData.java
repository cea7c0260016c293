package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRDelta;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 16-byte native delta: x at 0, y at 2 and the three raw angles at 4, 8 and 12.
 */
public final class FMRDeltaData extends NStructure<FMRDelta> {

	public FMRDeltaData() {
		super(16);
	}

	@Override
	protected FMRDelta doGetObject() {
		return new FMRDelta(getShort(0), getShort(2), getInt(4), getInt(8), getInt(12));
	}

	@Override
	protected void doSetObject(FMRDelta value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.angle1);
		setInt(8, value.angle2);
		setInt(12, value.angle3);
	}

}
