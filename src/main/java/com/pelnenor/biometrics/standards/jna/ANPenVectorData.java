/*
 * Maps an ANPenVector to and from a 6-byte native structure: x as an unsigned 16-bit value at
 * offset 0, y at offset 2 and pressure from offset 4, with range checks before any write.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANPenVector;
import com.pelnenor.jna.NStructure;

public final class ANPenVectorData extends NStructure<ANPenVector> {

	public ANPenVectorData() {
		super(6);
	}

	@Override
	protected ANPenVector doGetObject() {
		// Masking turns the signed reads into unsigned values, so a stored short of -1 comes back
		// as 65535 and a byte of -1 as 255.
		return new ANPenVector(getShort(0) & 0xFFFF, getShort(2) & 0xFFFF, (short) (getByte(4) & 0xFF));
	}

	@Override
	protected void doSetObject(ANPenVector value) {
		if (value.x < 0 || value.x > 0xFFFF) throw new IllegalArgumentException("x is out of range");
		if (value.y < 0 || value.y > 0xFFFF) throw new IllegalArgumentException("y is out of range");
		if (value.pressure < 0 || value.pressure > 0xFF) throw new IllegalArgumentException("pressure is out of range");
		setShort(0, (short) value.x);
		setShort(2, (short) value.y);
		setShort(4, (short) (byte) value.pressure);
	}

}
