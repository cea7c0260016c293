package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native minutia neighbor: the neighbor's index as an int at offset 0 and the ridge
 * count byte at 4, followed by three padding bytes.
 */
public final class NFMinutiaNeighborData extends NStructure<NFMinutiaNeighbor> {

	public NFMinutiaNeighborData() {
		super(8);
	}

	@Override
	protected NFMinutiaNeighbor doGetObject() {
		return new NFMinutiaNeighbor(getInt(0), getByte(4));
	}

	@Override
	protected void doSetObject(NFMinutiaNeighbor value) {
		setInt(0, value.index);
		setByte(4, value.ridgeCount);
		// Zeroes the padding so nothing left over from a previous value remains.
		setByte(5, (byte) 0);
		setShort(6, (short) 0);
	}

}
