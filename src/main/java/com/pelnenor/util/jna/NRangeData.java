package com.pelnenor.util.jna;

import com.pelnenor.jna.NStructure;
import com.pelnenor.util.NRange;

/**
 * Native layout of {@link NRange}: from at offset 0, to at offset 4.
 */
public final class NRangeData extends NStructure<NRange> {

	public NRangeData() {
		super(8);
	}

	@Override
	protected NRange doGetObject() {
		return new NRange(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(NRange value) {
		setInt(0, value.from);
		setInt(4, value.to);
	}

}
