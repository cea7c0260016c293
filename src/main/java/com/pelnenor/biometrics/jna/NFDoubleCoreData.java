package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFDoubleCore;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 4-byte native double core: x at offset 0 and y at 2.
 */
public final class NFDoubleCoreData extends NStructure<NFDoubleCore> {

	public NFDoubleCoreData() {
		super(4);
	}

	@Override
	protected NFDoubleCore doGetObject() {
		return new NFDoubleCore(getShort(0), getShort(2));
	}

	@Override
	protected void doSetObject(NFDoubleCore value) {
		setShort(0, value.x);
		setShort(2, value.y);
	}

}
