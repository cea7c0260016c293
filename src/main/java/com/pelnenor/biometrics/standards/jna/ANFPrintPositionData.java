package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPrintPosition;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 24-byte native print position: int finger view at 0, int segment at 4, then left, right,
 * top and bottom at 8, 12, 16 and 20.
 */
public final class ANFPrintPositionData extends NStructure<ANFPrintPosition> {

	public ANFPrintPositionData() {
		super(24);
	}

	@Override
	protected ANFPrintPosition doGetObject() {
		return new ANFPrintPosition(ANFMajorCase.get(getInt(0)), ANFMajorCase.get(getInt(4)), getInt(8), getInt(12), getInt(16), getInt(20));
	}

	@Override
	protected void doSetObject(ANFPrintPosition value) {
		if (value.fingerView == null) throw new NullPointerException("fingerView");
		if (value.segment == null) throw new NullPointerException("segment");
		setInt(0, value.fingerView.getValue());
		setInt(4, value.segment.getValue());
		setInt(8, value.left);
		setInt(12, value.right);
		setInt(16, value.top);
		setInt(20, value.bottom);
	}

}
