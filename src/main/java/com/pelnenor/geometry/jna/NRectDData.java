/*
 * Converts a RectD to and from a 32-byte native block of four doubles: left, top, width and
 * height.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.graphics.RectD;
import com.pelnenor.jna.NStructure;

public class NRectDData extends NStructure<RectD> {

	public NRectDData() {
		super(32L);
	}

	@Override
	protected RectD doGetObject() {
		// Right and bottom are rebuilt from width and height; for example, left 2 with width 5
		// gives right 7.
		return new RectD(getDouble(0), getDouble(8), getDouble(0) + getDouble(16), getDouble(8) + getDouble(24));
	}

	@Override
	protected void doSetObject(RectD obj) {
		setDouble(0, obj.left);
		setDouble(8, obj.top);
		setDouble(16, obj.right - obj.left);
		setDouble(24, obj.bottom - obj.top);
	}

}
