/*
 * Copies an ANFPositionDescriptor into and out of a fixed 8-byte block with plain int reads and
 * writes; no native calls or owned handles are involved.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPositionDescriptor;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * Maps an 8-byte native position descriptor: int position at 0, int portion at 4.
 */
public final class ANFPositionDescriptorData extends NStructure<ANFPositionDescriptor> {

	public ANFPositionDescriptorData() {
		super(8);
	}

	@Override
	protected ANFPositionDescriptor doGetObject() {
		return new ANFPositionDescriptor(BDIFFPPosition.get(getInt(0)), ANFMajorCase.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANFPositionDescriptor value) {
		// Both fields are checked before any write, so a null leaves the block untouched.
		if (value.position == null) throw new NullPointerException("position");
		if (value.portion == null) throw new NullPointerException("portion");
		setInt(0, value.position.getValue());
		setInt(4, value.portion.getValue());
	}

}
