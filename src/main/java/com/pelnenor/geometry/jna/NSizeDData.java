package com.pelnenor.geometry.jna;

import com.pelnenor.graphics.SizeD;
import com.pelnenor.jna.NStructure;

public class NSizeDData extends NStructure<SizeD> {

	public NSizeDData() {
		super(16L);
	}

	@Override
	protected SizeD doGetObject() {
		// The native layout is two 8-byte doubles: width, height.
		return new SizeD(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(SizeD obj) {
		setDouble(0, obj.width);
		setDouble(8, obj.height);
	}

}
