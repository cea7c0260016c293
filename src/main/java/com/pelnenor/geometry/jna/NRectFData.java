package com.pelnenor.geometry.jna;

import android.graphics.RectF;

import com.pelnenor.jna.NStructure;

public class NRectFData extends NStructure<RectF> {

	public NRectFData() {
		super(16L);
	}

	@Override
	protected RectF doGetObject() {
		// The native layout is four 4-byte floats: left, top, width, height. So left 2 and width
		// 5 give right 7.
		return new RectF(getFloat(0), getFloat(4), getFloat(0) + getFloat(8), getFloat(4) + getFloat(12));
	}

	@Override
	protected void doSetObject(RectF obj) {
		setFloat(0, obj.left);
		setFloat(4, obj.top);
		setFloat(8, obj.right - obj.left);
		setFloat(12, obj.bottom - obj.top);
	}

}
