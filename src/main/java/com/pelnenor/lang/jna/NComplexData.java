package com.pelnenor.lang.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NComplex;

public final class NComplexData extends NStructure<NComplex> {

	public NComplexData() {
		// Two 8-byte doubles: the real part at offset 0 and the imaginary part at offset 8.
		super(16L);
	}

	@Override
	protected NComplex doGetObject() {
		return new NComplex(getDouble(0), getDouble(8));
	}

	@Override
	protected void doSetObject(NComplex object) {
		setDouble(0, object.real);
		setDouble(8, object.imaginary);
	}

}
