package com.pelnenor.geometry.jna;

import com.pelnenor.graphics.SizeF;
import com.pelnenor.jna.NStructure;

public class NSizeFData extends NStructure<SizeF> {

	public NSizeFData() {
		super(8L);
	}

	@Override
	protected SizeF doGetObject() {
		// The native layout is two 4-byte floats: width, height.
		return new SizeF(getFloat(0), getFloat(4));
	}

	@Override
	protected void doSetObject(SizeF obj) {
		setFloat(0, obj.width);
		setFloat(4, obj.height);
	}

}
