package com.pelnenor.geometry.jna;

import android.graphics.PointF;

import com.pelnenor.jna.NStructure;

public class NPointFData extends NStructure<PointF> {

	public NPointFData() {
		super(8L);
	}

	@Override
	protected PointF doGetObject() {
		// The native layout is two 4-byte floats: x, y.
		return new PointF(getFloat(0), getFloat(4));
	}

	@Override
	protected void doSetObject(PointF obj) {
		setFloat(0, obj.x);
		setFloat(4, obj.y);
	}

}
