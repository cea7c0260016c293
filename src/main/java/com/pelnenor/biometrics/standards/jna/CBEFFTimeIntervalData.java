package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.CBEFFTimeInterval;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;

/**
 * Maps a 16-byte native time interval: the native start date at 0 and the native end date at 8.
 */
public final class CBEFFTimeIntervalData extends NStructure<CBEFFTimeInterval> {

	public CBEFFTimeIntervalData() {
		super(16);
	}

	@Override
	protected CBEFFTimeInterval doGetObject() {
		return new CBEFFTimeInterval(NTypes.toDate(getLong(0), false), NTypes.toDate(getLong(8), false));
	}

	@Override
	protected void doSetObject(CBEFFTimeInterval value) {
		// The interval keeps its bounds as native dates, so converting back gives the stored values
		// to the millisecond.
		setLong(0, NTypes.toNativeDate(value.getFrom(), false));
		setLong(8, NTypes.toNativeDate(value.getTo(), false));
	}

}
