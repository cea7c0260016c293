package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDelta;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 16-byte native delta: x at offset 0, y at 2 and the three raw angles as ints at 4, 8 and
 * 12.
 */
public final class NFDeltaData extends NStructure<NFDelta> {

	public NFDeltaData() {
		super(16);
	}

	@Override
	protected NFDelta doGetObject() {
		return new NFDelta(getShort(0), getShort(2), getInt(4), getInt(8), getInt(12));
	}

	@Override
	protected void doSetObject(NFDelta value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.angle1);
		setInt(8, value.angle2);
		setInt(12, value.angle3);
	}

}
