package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFSegment;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 20-byte native segment: int position at 0, then left, right, top and bottom at 4, 8, 12
 * and 16.
 */
public final class ANFSegmentData extends NStructure<ANFSegment> {

	public ANFSegmentData() {
		super(20);
	}

	@Override
	protected ANFSegment doGetObject() {
		return new ANFSegment(BDIFFPPosition.get(getInt(0)), getInt(4), getInt(8), getInt(12), getInt(16));
	}

	@Override
	protected void doSetObject(ANFSegment value) {
		if (value.position == null) throw new NullPointerException("position");
		setInt(0, value.position.getValue());
		setInt(4, value.left);
		setInt(8, value.right);
		setInt(12, value.top);
		setInt(16, value.bottom);
	}

}
