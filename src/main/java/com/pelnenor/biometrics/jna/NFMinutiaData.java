package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NFMinutia;
import com.pelnenor.biometrics.NFMinutiaType;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 12-byte native minutia: x at offset 0, y at 2, the type as an int at 4, then one byte each
 * for angle (8), quality (9), curvature (10) and g (11). Curvature and g are unsigned bytes, which
 * NFMinutia holds as shorts so that 255 fits.
 */
public final class NFMinutiaData extends NStructure<NFMinutia> {

	public NFMinutiaData() {
		super(12);
	}

	@Override
	protected NFMinutia doGetObject() {
		return new NFMinutia(getShort(0), getShort(2), NFMinutiaType.get(getInt(4)), getByte(8), getByte(9),
				(short) (getByte(10) & 0xFF), (short) (getByte(11) & 0xFF));
	}

	@Override
	protected void doSetObject(NFMinutia value) {
		if (value.type == null) throw new NullPointerException("type");
		if (value.curvature < 0 || value.curvature > 0xFF) throw new IllegalArgumentException("curvature is out of range");
		if (value.g < 0 || value.g > 0xFF) throw new IllegalArgumentException("g is out of range");
		setShort(0, value.x);
		setShort(2, value.y);
		setInt(4, value.type.getValue());
		setByte(8, value.angle);
		setByte(9, value.quality);
		setByte(10, (byte) value.curvature);
		setByte(11, (byte) value.g);
	}

}
