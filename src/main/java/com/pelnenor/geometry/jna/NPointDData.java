package com.pelnenor.geometry.jna;

import com.pelnenor.graphics.PointD;
import com.pelnenor.jna.NStructure;

public class NPointDData extends NStructure<PointD> {

	public NPointDData() {
		super(16L);
	}

	@Override
	protected PointD doGetObject() {
		// The native layout is two 8-byte doubles: x, y.
		return new PointD(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(PointD obj) {
		setDouble(0, obj.x);
		setDouble(8, obj.y);
	}

}
