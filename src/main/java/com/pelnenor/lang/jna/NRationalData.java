package com.pelnenor.lang.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NRational;

public final class NRationalData extends NStructure<NRational> {

	public NRationalData() {
		// Two 4-byte ints: the numerator at offset 0 and the denominator at offset 4.
		super(8L);
	}

	@Override
	protected NRational doGetObject() {
		return new NRational(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NRational object) {
		setInt(0, object.numerator);
		setInt(4, object.denominator);
	}

}
