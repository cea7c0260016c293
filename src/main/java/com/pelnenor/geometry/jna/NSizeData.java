package com.pelnenor.geometry.jna;

import com.pelnenor.graphics.Size;
import com.pelnenor.jna.NStructure;

public class NSizeData extends NStructure<Size> {

	public NSizeData() {
		super(8L);
	}

	@Override
	protected Size doGetObject() {
		// The native layout is two 4-byte ints: width, height.
		return new Size(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(Size obj) {
		setInt(0, obj.width);
		setInt(4, obj.height);
	}

}
