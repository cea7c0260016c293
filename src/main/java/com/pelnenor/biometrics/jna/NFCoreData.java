package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFCore;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native core: x at offset 0, y at 2 and the raw angle as an int at 4.
 */
public final class NFCoreData extends NStructure<NFCore> {

	public NFCoreData() {
		super(8);
	}

	@Override
	protected NFCore doGetObject() {
		return new NFCore(getShort(0), getShort(2), getInt(4));
	}

	@Override
	protected void doSetObject(NFCore value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.angle);
	}

}
