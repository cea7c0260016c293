package com.pelnenor.geometry.jna;

import android.graphics.Point;

import com.pelnenor.jna.NStructure;

public class NPointData extends NStructure<Point> {

	public NPointData() {
		super(8L);
	}

	@Override
	protected Point doGetObject() {
		// The native layout is two 4-byte ints: x, y.
		return new Point(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(Point obj) {
		setInt(0, obj.x);
		setInt(4, obj.y);
	}

}
