/*
 * Maps a BDIFFaceFeaturePoint to and from a 12-byte native structure: the type's int value at
 * offset 0, the code byte at 4, and x and y as 16-bit values at 6 and 8.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFaceFeaturePoint;
import com.pelnenor.biometrics.standards.BDIFFaceFeaturePointType;
import com.pelnenor.jna.NStructure;

public final class BDIFFaceFeaturePointData extends NStructure<BDIFFaceFeaturePoint> {

	public BDIFFaceFeaturePointData() {
		super(12);
	}

	@Override
	protected BDIFFaceFeaturePoint doGetObject() {
		return new BDIFFaceFeaturePoint(BDIFFaceFeaturePointType.get(getInt(0)), getByte(4), getShort(6), getShort(8));
	}

	@Override
	protected void doSetObject(BDIFFaceFeaturePoint value) {
		// Null type and negative coordinates are rejected before any field is written, so a failed
		// call leaves the structure unchanged.
		if (value.type == null) throw new NullPointerException("type");
		if (value.x < 0) throw new IllegalArgumentException("x is less than zero");
		if (value.y < 0) throw new IllegalArgumentException("y is less than zero");
		setInt(0, value.type.getValue());
		setByte(4, value.code);
		// Byte 5 lies between the code and x and is always written as zero.
		setByte(5, (byte) 0);
		setShort(6, (short) value.x);
		setShort(8, (short) value.y);
	}

}
