package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaType;
import com.pelnenor.biometrics.standards.FMRMinutia;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 16-byte native minutia: x at 0, y at 2, int type at 4, raw angle at 8, quality byte at 12
 * and three padding bytes.
 */
public final class FMRMinutiaData extends NStructure<FMRMinutia> {

	public FMRMinutiaData() {
		super(16);
	}

	@Override
	protected FMRMinutia doGetObject() {
		return new FMRMinutia(getShort(0), getShort(2), BDIFFPMinutiaType.get(getInt(4)), getInt(8), getByte(12));
	}

	@Override
	protected void doSetObject(FMRMinutia value) {
		if (value.type == null) throw new NullPointerException("type");
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.type.getValue());
		setInt(8, value.angle);
		setByte(12, value.quality);
		// Zeroes the padding so nothing left over from a previous value remains.
		setByte(13, (byte) 0);
		setShort(14, (short) 0);
	}

}
