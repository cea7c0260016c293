package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFCaptureDateTime;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 10-byte native capture date and time: year at 0, month, day, hour, minute and second
 * bytes at 2 to 6, a padding byte at 7 and the millisecond at 8.
 */
public final class BDIFCaptureDateTimeData extends NStructure<BDIFCaptureDateTime> {

	public BDIFCaptureDateTimeData() {
		super(10);
	}

	@Override
	protected BDIFCaptureDateTime doGetObject() {
		return new BDIFCaptureDateTime(getShort(0), getByte(2), getByte(3), getByte(4), getByte(5), getByte(6), getShort(8));
	}

	@Override
	protected void doSetObject(BDIFCaptureDateTime value) {
		setShort(0, value.year);
		setByte(2, value.month);
		setByte(3, value.day);
		setByte(4, value.hour);
		setByte(5, value.minute);
		setByte(6, value.second);
		// Zeroes the padding byte so nothing left over from a previous value remains.
		setByte(7, (byte) 0);
		setShort(8, value.millisecond);
	}

}
