package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native minutia neighbor: int index at 0, ridge count byte at 4 and three padding
 * bytes.
 */
public final class BDIFFPMinutiaNeighborData extends NStructure<BDIFFPMinutiaNeighbor> {

	public BDIFFPMinutiaNeighborData() {
		super(8);
	}

	@Override
	protected BDIFFPMinutiaNeighbor doGetObject() {
		return new BDIFFPMinutiaNeighbor(getInt(0), getByte(4));
	}

	@Override
	protected void doSetObject(BDIFFPMinutiaNeighbor value) {
		setInt(0, value.index);
		setByte(4, value.ridgeCount);
		// Zeroes the padding so nothing left over from a previous value remains.
		setByte(5, (byte) 0);
		setShort(6, (short) 0);
	}

}
