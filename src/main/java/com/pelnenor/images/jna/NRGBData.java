package com.pelnenor.images.jna;

import com.pelnenor.images.NRGB;
import com.pelnenor.jna.NStructure;

public final class NRGBData extends NStructure<NRGB> {

	public NRGBData() {
		super(3L);
	}

	@Override
	protected NRGB doGetObject() {
		// The native layout is three unsigned bytes: red, green, blue.
		return new NRGB(getByte(0) & 0xFF, getByte(1) & 0xFF, getByte(2) & 0xFF);
	}

	@Override
	protected void doSetObject(NRGB obj) {
		setByte(0, (byte) obj.red);
		setByte(1, (byte) obj.green);
		setByte(2, (byte) obj.blue);
	}

}
