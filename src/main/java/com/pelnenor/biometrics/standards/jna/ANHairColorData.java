/*
 * Copies an ANHairColor into and out of a fixed 8-byte block, decoding both ints through
 * BDIFHairColor.get; it owns no native handles.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANHairColor;
import com.pelnenor.biometrics.standards.BDIFHairColor;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native hair colour: int value at 0, int bald value at 4.
 */
public final class ANHairColorData extends NStructure<ANHairColor> {

	public ANHairColorData() {
		super(8);
	}

	@Override
	protected ANHairColor doGetObject() {
		return new ANHairColor(BDIFHairColor.get(getInt(0)), BDIFHairColor.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANHairColor value) {
		// Both checks come before the writes, so a null leaves the block unchanged.
		if (value.value == null) throw new NullPointerException("value");
		if (value.baldValue == null) throw new NullPointerException("baldValue");
		setInt(0, value.value.getValue());
		setInt(4, value.baldValue.getValue());
	}

}
