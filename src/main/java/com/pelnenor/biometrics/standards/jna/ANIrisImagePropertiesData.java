/*
 * Converts iris image properties to and from native memory by storing each of its three enums as
 * its int value. Reading looks each int up through its enum's get. Writing checks all three for
 * null first, so a missing field throws before any byte is written.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANIrisImageProperties;
import com.pelnenor.biometrics.standards.BDIFIrisOrientation;
import com.pelnenor.biometrics.standards.BDIFIrisScanType;
import com.pelnenor.jna.NStructure;

/**
 * Maps a 12-byte native iris image properties block: int horizontal orientation at 0, int vertical
 * orientation at 4, int scan type at 8.
 */
public final class ANIrisImagePropertiesData extends NStructure<ANIrisImageProperties> {

	public ANIrisImagePropertiesData() {
		super(12);
	}

	@Override
	protected ANIrisImageProperties doGetObject() {
		// Both orientations decode through the same enum, so only the offset tells horizontal from
		// vertical.
		return new ANIrisImageProperties(BDIFIrisOrientation.get(getInt(0)), BDIFIrisOrientation.get(getInt(4)), BDIFIrisScanType.get(getInt(8)));
	}

	@Override
	protected void doSetObject(ANIrisImageProperties value) {
		if (value.horzOrientation == null) throw new NullPointerException("horzOrientation");
		if (value.vertOrientation == null) throw new NullPointerException("vertOrientation");
		if (value.scanType == null) throw new NullPointerException("scanType");
		setInt(0, value.horzOrientation.getValue());
		setInt(4, value.vertOrientation.getValue());
		setInt(8, value.scanType.getValue());
	}

}
