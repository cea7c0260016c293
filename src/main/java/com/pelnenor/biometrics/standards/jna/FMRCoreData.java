package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRCore;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native core: x at 0, y at 2 and the raw angle at 4.
 */
public final class FMRCoreData extends NStructure<FMRCore> {

	public FMRCoreData() {
		super(8);
	}

	@Override
	protected FMRCore doGetObject() {
		return new FMRCore(getShort(0), getShort(2), getInt(4));
	}

	@Override
	protected void doSetObject(FMRCore value) {
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.angle);
	}

}
