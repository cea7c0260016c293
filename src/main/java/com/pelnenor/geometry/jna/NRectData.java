package com.pelnenor.geometry.jna;

import android.graphics.Rect;

import com.pelnenor.jna.NStructure;

public class NRectData extends NStructure<Rect> {

	public NRectData() {
		super(16L);
	}

	@Override
	protected Rect doGetObject() {
		// The native layout is four 4-byte ints: left, top, width, height. So left 2 and width 5
		// give right 7.
		return new Rect(getInt(0), getInt(4), getInt(0) + getInt(8), getInt(4) + getInt(12));
	}

	@Override
	protected void doSetObject(Rect obj) {
		setInt(0, obj.left);
		setInt(4, obj.top);
		setInt(8, obj.right - obj.left);
		setInt(12, obj.bottom - obj.top);
	}

}
